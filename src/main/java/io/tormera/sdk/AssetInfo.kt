/*
 * Wraps a single asset path string as an internal data value.
 */
package io.tormera.sdk

internal data class AssetInfo(
    val assetPath: String
)
