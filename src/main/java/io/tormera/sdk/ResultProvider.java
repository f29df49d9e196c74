package io.tormera.sdk;

import kotlin.coroutines.Continuation;

/**
 * Suspend function: the LocalAsset for the given asset arrives through the continuation.
 */
public interface ResultProvider
{
    Object fetchResult(AdAsset asset, Continuation<? super LocalAsset> continuation);
}
