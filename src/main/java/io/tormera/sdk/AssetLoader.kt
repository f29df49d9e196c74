package io.tormera.sdk

/**
 * Suspend function: the LocalAsset for the given asset arrives through the continuation.
 */
internal interface AssetLoader {
    suspend fun load(asset: AdAsset): LocalAsset
}
