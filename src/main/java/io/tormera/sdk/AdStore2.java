package io.tormera.sdk;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Each method is a Kotlin suspend function. The result comes back through the continuation, and
 * the returned Object is either that result or the suspension marker.
 */
public interface AdStore2 extends Disposable
{
    Object store(ClaimableReward claimableReward, Continuation<? super Unit> continuation);
    Object replace(ClaimableReward claimableReward, Continuation<? super Unit> continuation);
    Object remove(ClaimableReward claimableReward, Continuation<? super Unit> continuation);
    Object fetchList(boolean isExpired, Continuation<? super List<ClaimableReward>> continuation);
    Object fetchAll(Continuation<? super List<ClaimableReward>> continuation);
}
