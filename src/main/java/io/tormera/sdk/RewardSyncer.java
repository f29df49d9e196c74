package io.tormera.sdk;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Completion is reported through the continuation with Unit, so success carries no value.
 */
public interface RewardSyncer {
    Object sync(List<AnalyticEvent> list, Continuation<? super Unit> continuation);
}
