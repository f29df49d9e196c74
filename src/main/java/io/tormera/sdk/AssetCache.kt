/*
 * Suspending file cache for ad assets, keyed by a URI within a named directory. It comes with a
 * helper that clears several directories through the cache.
 */
package io.tormera.sdk

import java.io.IOException
import java.io.InputStream

/**
 * Each method is a suspend function; only storeStream declares IOException.
 */
internal interface AssetCache {
    @Throws(IOException::class)
    suspend fun storeStream(uri: String, input: InputStream, directory: String): AssetInfo

    /**
     * A null result has to be handled by every caller.
     */
    suspend fun fetchFile(uri: String, directory: String): AssetInfo?

    suspend fun deleteFile(directory: String)
}

/**
 * Deletes one directory at a time, in list order. An exception from deleteFile skips the remaining
 * entries. An empty list does nothing.
 */
internal suspend fun deleteAssetDirectories(assetCache: AssetCache, assetDirectories: List<String>) {
    assetDirectories.forEach {
        assetCache.deleteFile(it)
    }
}
