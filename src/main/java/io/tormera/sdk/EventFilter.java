package io.tormera.sdk;

import java.util.List;

import kotlin.coroutines.Continuation;

/**
 * Delivers the filtered advertisement list through the continuation, not through the return value.
 */
public interface EventFilter {
    Object filter(List<Advertisement> list, Continuation<? super List<Advertisement>> continuation);
}
