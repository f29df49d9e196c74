package io.tormera.sdk

/**
 * Suspends while imageLoader fetches the asset with this id.
 */
internal suspend fun RemoteAdAssetLoader.loadAsset(id: String) = imageLoader.load(id)
