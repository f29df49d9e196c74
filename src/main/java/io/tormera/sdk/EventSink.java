package io.tormera.sdk;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

public interface EventSink {
    /**
     * One overload takes a single claimable reward, the other a batch of advertisements.
     */
    Object send(ClaimableReward claimableReward, Continuation<? super Unit> continuation);

    Object send(List<Advertisement> list, Continuation<? super Unit> continuation);
}
