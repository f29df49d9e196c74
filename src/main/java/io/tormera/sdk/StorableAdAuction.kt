package io.tormera.sdk

/**
 * Holds one auction's bid figures. bidCpm is an Int, while bidCpi is a Double.
 */
data class StorableAdAuction(
    val bidCpi: Double,
    val bidCpm: Int,
    val platform: String,
)
