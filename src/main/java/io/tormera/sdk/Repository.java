package io.tormera.sdk;

import coroutines.Continuation;

import java.util.List;

/**
 * Reads every stored item of type T, delivering the list through the continuation.
 */
public interface Repository<T> {
    Object getAll(Continuation<? super List<T>> completion);
}
