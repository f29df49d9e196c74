package io.tormera.sdk

/**
 * loadInstant returns the image directly; load delivers the same type through the continuation.
 */
internal interface ImageLoader {
    suspend fun load(url: String): LocalImage

    fun loadInstant(url: String): LocalImage
}
