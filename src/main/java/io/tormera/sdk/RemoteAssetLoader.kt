/*
 * Resolves an ad asset to a local file path. A cached copy found by URL and asset id is returned
 * at once; otherwise the asset is downloaded and stored in the cache under a directory named after
 * its id. Every outcome is wrapped in a LocalAsset whose result holds either the path or the
 * error.
 */
package io.tormera.sdk

import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.CancellationException

internal class RemoteAssetLoader(
    private val httpClient: ResourceLoader,
    private val cache: AssetCache,
    private val logger: Logger,
) : AssetLoader {
    override suspend fun load(asset: AdAsset): LocalAsset {
        logger.debug { "loadAsset - asset = ${asset.id}" }
        val cachedAsset = cache.fetchFile(asset.url, asset.id)
        if (cachedAsset != null) {
            logger.debug { "loadAsset - return local asset, id = ${asset.id}" }
            return LocalAsset(
                id = asset.id,
                source = asset.url,
                result = Result.success(cachedAsset.assetPath)
            )
        }

        // Errors from both the download and the caching step are returned as a failure result, so
        // they never reach the caller as exceptions; only cancellation is rethrown.
        val httpResult = try {
            val url = asset.url
                .also { logger.debug { "download - url = $it" } }
            val stream = httpClient.makeFileRequest(HttpRequestBuilder(url).toRequest())
            val cachedPath = cacheDownloaded(asset, stream = stream)
            logger.debug { "loadAsset - success - ${asset.id}" }
            Result.success(cachedPath)
        } catch (e: Exception) {
            // Rethrowing keeps coroutine cancellation propagating instead of turning it into an
            // ordinary failed load.
            if (e is CancellationException) throw e
            logger.debug { "loadAsset - fail - ${asset.id}" }
            Result.failure(e)
        }

        return LocalAsset(
            id = asset.id,
            source = asset.url,
            result = httpResult,
        )
    }

    @Throws(IOException::class)
    suspend fun cacheDownloaded(asset: AdAsset, stream: InputStream): String {
        logger.debug { "cacheDownloaded - asset = ${asset.id}" }
        // The URL and asset.id here are the same pair that fetchFile looks up in load, so a stored
        // asset is found on the next call.
        return cache.storeStream(asset.url, stream, directory = asset.id).assetPath
    }
}
