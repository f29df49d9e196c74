package io.tormera.sdk;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Advertisements are stored and removed in batches. fetchAvailable and fetchOutdated each return a
 * subset of the stored list. Implementations are Disposable.
 */
public interface EventStore extends Disposable {
    Object fetchAll(Continuation<? super List<Advertisement>> continuation);

    Object fetchAvailable(Continuation<? super List<Advertisement>> continuation);

    Object fetchOutdated(Continuation<? super List<Advertisement>> continuation);

    Object remove(List<Advertisement> list, Continuation<? super Unit> continuation);

    Object store(List<Advertisement> list, Continuation<? super Unit> continuation);
}
