package io.tormera.sdk;

import java.io.InputStream;

import kotlin.coroutines.Continuation;

/**
 * Both fetches deliver their result through the continuation and may throw SdkException.
 */
public interface ResourceLoader {
    Object fetchStream(HttpRequest request, Continuation<? super InputStream> continuation) throws SdkException;

    Object fetchString(HttpRequest request, Continuation<? super String> continuation) throws SdkException;
}
