package io.tormera.sdk

/**
 * StorableAdAsset() has both paths null and isMissing false.
 */
data class StorableAdAsset(
    val isMissing: Boolean = false,
    val contentPath: String? = null,
    val assetPath: String? = null,
)
