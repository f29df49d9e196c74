package io.tormera.sdk;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import java.io.IOException;
import java.io.InputStream;

/**
 * Each method takes a Continuation as its last argument and returns Object; only storeStream
 * declares IOException.
 */
public interface AssetDownloader {
    Object storeStream(String assetId, InputStream inputStream, String fileName, Continuation<? super AssetInfo> continuation) throws IOException;

    Object fetchFile(String url, String fileName, Continuation<? super AssetInfo> continuation);

    Object deleteFile(String path, Continuation<? super Unit> continuation);
}
