/*
 * @JvmField exposes each bid field to Java as a public field.
 */
package io.tormera.sdk

data class StorableAdAuction(
    @JvmField
    val bidCpi: Double,
    @JvmField
    val bidCpm: Int,
    @JvmField
    val platform: String,
)
