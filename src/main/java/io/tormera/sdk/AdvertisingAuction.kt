/*
 * Immutable value holding bidCpi, bidCpm and platform, compared by value.
 */
package io.tormera.sdk

data class AdvertisingAuction(
    val bidCpi: Double,
    val bidCpm: Int,
    val platform: String,
) {
    companion object
}
