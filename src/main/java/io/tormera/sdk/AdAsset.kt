package io.tormera.sdk

/**
 * An ad asset.
 *
 * @property id Identifier of the asset.
 * @property isOutdated Whether the asset is outdated.
 * @property url URL of the asset.
 */
data class AdAsset(
    val id: String,
    val isOutdated: Boolean,
    val url: String,
)
