/*
 * Gives two ways to get a LocalImage for a URL: one suspends, and one returns without suspending.
 */
package io.tormera.sdk

/**
 * loadInstant returns the image directly; load suspends and returns the same type.
 */
internal interface ImageLoader {
    suspend fun load(url: String): LocalImage

    fun loadInstant(url: String): LocalImage
}
