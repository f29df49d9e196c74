package io.tormera.sdk

/**
 * Suspend function: the LocalAsset for the given asset arrives through the continuation.
 */
internal interface ResultProvider {
    suspend fun fetchResult(asset: AdAsset): LocalAsset
}
