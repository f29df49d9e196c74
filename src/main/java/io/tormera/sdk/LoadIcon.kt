package io.tormera.sdk

/**
 * Suspends while imageLoader fetches the icon at this url.
 */
internal suspend fun RemoteAdAssetLoader.loadIcon(url: String) = imageLoader.load(url)
