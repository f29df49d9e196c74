/*
 * Immutable holder of three strings named high, med and low, with an empty companion object.
 */
package io.tormera.sdk

public data class AdvertisingSource(
    public val high: String,
    public val med: String,
    public val low: String
) {
    public companion object
}
