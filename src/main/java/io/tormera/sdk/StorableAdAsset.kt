/*
 * Holds an ad asset's missing flag and optional paths as Java fields.
 */
package io.tormera.sdk

data class StorableAdAsset(
    @JvmField
    val isMissing: Boolean = false,
    @JvmField
    val contentPath: String? = null,
    @JvmField
    val assetPath: String? = null,
)
