/*
 * Pairs an image source string with the outcome of loading it.
 */
package io.tormera.sdk

internal data class LocalImage(
    val source: String,
    val result: Result<Any?>
)
