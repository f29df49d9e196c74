/*
 * Caches decoded images keyed by their URL. saveImage stores a stream and returns its bitmap,
 * loadImage reads one back, and removeMultiple removes keys one after another.
 */
package io.tormera.sdk

import androidx.compose.ui.graphics.ImageBitmap
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

/**
 * loadImage returns directly and can throw; saveImage and removeImage are suspend
 * functions.
 */
internal interface ImageCache {
    @Throws(IOException::class)
    suspend fun saveImage(inputStream: InputStream, url: String): ImageBitmap

    suspend fun removeImage(url: String)

    @Throws(IOException::class, FileNotFoundException::class)
    fun loadImage(url: String): ImageBitmap
}

/**
 * If a removal throws, the later keys are not removed.
 */
internal suspend fun ImageCache.removeMultiple(keys: List<String>) {
    for (key in keys) {
        removeImage(key)
    }
}
