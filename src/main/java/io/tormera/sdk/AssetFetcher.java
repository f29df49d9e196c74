package io.tormera.sdk;

import kotlin.coroutines.Continuation;

/**
 * fetch returns the image directly; fetchAsync delivers the same type through the continuation.
 */
public interface AssetFetcher {
    Object fetchAsync(String str, Continuation<? super LocalImage> continuation);

    LocalImage fetch(String url);
}
