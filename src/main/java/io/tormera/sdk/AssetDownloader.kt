package io.tormera.sdk

import java.io.IOException
import java.io.InputStream

/**
 * Each method is a suspend function; only storeStream declares IOException.
 */
internal interface AssetDownloader {
    @Throws(IOException::class)
    suspend fun storeStream(uri: String, input: InputStream, directory: String): AssetInfo

    suspend fun fetchFile(uri: String, directory: String): AssetInfo?

    suspend fun deleteFile(directory: String)
}
