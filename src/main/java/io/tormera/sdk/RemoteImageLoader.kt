/*
 * Loads images by URL from a cache first, and downloads through the resource loader and saves into
 * the cache only when the cached read fails. Results come back wrapped in LocalImage, so errors
 * are returned rather than thrown.
 */
package io.tormera.sdk

import androidx.compose.ui.graphics.ImageBitmap
import java.io.InputStream

internal class RemoteImageLoader(
    private val httpClient: ResourceLoader,
    private val cache: ImageCache,
    private val logger: Logger
) : ImageLoader {

    override suspend fun load(url: String): LocalImage {
        logger.d("load - url = $url")
        val localImage = loadInstant(url)
        if (localImage.result.isSuccess) {
            return localImage
        }
        // Not cached yet: download the image and store it in the cache
        return try {
            logger.d("download - url = $url")
            val stream: InputStream = httpClient.makeFileRequest(HttpRequestBuilder(url).toRequest())
            // The bitmap that the cache returns, not the raw stream, becomes the result.
            val image: ImageBitmap = cache.saveImage(stream, url)
            LocalImage(url, Result.success(image))
        } catch (e: Exception) {
            LocalImage(url, Result.failure(e))
        }
    }

    /**
     * Never downloads: any exception from the cache, including a miss, becomes a failed result.
     */
    override fun loadInstant(url: String): LocalImage {
        logger.d("instantLoad - url = $url")
        return try {
            val image = cache.loadImage(url)
            LocalImage(url, Result.success(image))
        } catch (e: Exception) {
            logger.e("Image not found")
            LocalImage(url, Result.failure(e))
        }
    }
}
