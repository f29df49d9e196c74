/*
 * Stores downloaded images as files keyed by their url and decodes them into Compose image
 * bitmaps. Saving writes the stream through the file storage and then decodes the written file.
 * Loading and removal look up the same flattened key.
 */
package io.tormera.sdk

import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

/**
 * Image cache backed by files on disk
 */
internal class DiskImageCache constructor(
    private val fileSystem: FileStorage,
    private val logger: Logger
) : ImageCache {

    @Throws(IOException::class, FileNotFoundException::class)
    override fun loadImage(url: String): ImageBitmap = decodeBitmap(fileSystem.getPath(url.toCacheKey()))

    @Throws(IOException::class)
    fun decodeBitmap(filePath: String): ImageBitmap {
        try {
            // Decode failures, whether a null result from BitmapFactory or an
            // IllegalStateException, all reach callers as IOException.
            val bitmap = BitmapFactory.decodeFile(filePath) ?: throw IOException("File cant be decoded")
            return bitmap.asImageBitmap()
        } catch (e: IllegalStateException) {
            throw IOException("File cant be decoded")
        }
    }

    // Flattens the url into a single file name
    fun String.toCacheKey(): String = replace("/", "_");

    @Throws(IOException::class)
    override suspend fun saveImage(inputStream: InputStream, url: String): ImageBitmap {
        logger.d("save - url = $url")

        val file = fileSystem.saveStream(inputStream, url.toCacheKey())
        return decodeBitmap(file.absolutePath)
    }

    override suspend fun removeImage(url: String) {
        logger.d("remove - url = $url")

        try {
            // A missing file is only logged, so removing a url that was never cached does not
            // throw.
            fileSystem.delete(url.toCacheKey())
        } catch (fnf: FileNotFoundException) {
            logger.e("removeImage : File not found")
        }
    }
}
