/*
 * One asset in, one LocalAsset out, per suspending call.
 */
package io.tormera.sdk

/**
 * Suspend function: returns the LocalAsset for the given asset.
 */
internal interface AssetLoader {
    suspend fun load(asset: AdAsset): LocalAsset
}
