/*
 * Downloads ad media and returns each ad with its asset state set. Icon downloads start on the
 * dispatcher in new scopes and are not awaited, so load can return before they finish. Videos load
 * one at a time through a recursive helper, and the results are matched back to ads by id.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class RemoteAdAssetLoader(
    private val assetLoader: AssetLoader,
    internal val imageLoader: ImageLoader,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher
) : AdAssetLoader {

    override suspend fun load(ads: List<Advertisement>): List<Advertisement> {
        log("load start - ad = ${ads.joinToString(",") { it.adId }}")

        val iconUrls = ads.mapNotNull { it.targetApp.iconUrl }

        log("load - downloadedImagesIds = ${iconUrls.joinToString(", ")}")

        // Icons are loaded in the background; the loads are not awaited
        iconUrls.map {
            CoroutineScope(dispatcher)
                .async { loadIcon(it) }
        }

        // Only the high source of each ad is fetched.
        val adAssets = ads.map { AdAsset(it.adId, it.isOutdated, it.source.high) }

        val localAssets = loadSequentially(adAssets, emptyList())

        return ads.map { ad ->
            val localAsset = localAssets.first { it.id == ad.adId }
            ad.copy(
                asset = localAsset.result
                    .fold(
                        onSuccess = { videoUri -> Advertisement.AssetState.Loaded(videoUri) },
                        onFailure = { error -> Advertisement.AssetState.Failed(error) },
                    )
            )
        }
    }

    private suspend fun loadSequentially(
        remainingAssets: List<AdAsset>,
        localAssets: List<LocalAsset>
    ): List<LocalAsset> {
        log("loadSequentially - remainingAssets = ${remainingAssets.joinToString { it.id }}, downloadedAssets = ${localAssets.joinToString { it.id }}")

        val remainingAssetsMutable = remainingAssets.toMutableList()
        val downloadedAssetsMutable = localAssets.toMutableList()

        // When nothing is left, the accumulated list is returned, and an empty ads list returns at
        // once.
        if (remainingAssetsMutable.isEmpty()) {
            log("loadSequentially - finished")
            return downloadedAssetsMutable
        }

        // The head is loaded and recorded before recursing on the rest, so [a, b, c] loads a, then
        // b, then c.
        remainingAssetsMutable.removeAt(0)
            .let { assetLoader.load(it) }
            .also { downloadedAssetsMutable.add(it) }

        return loadSequentially(remainingAssetsMutable, downloadedAssetsMutable)
    }

    private fun log(message: String) = logger.d(TAG, message)

    companion object {
        private val TAG = ClassNames.simpleNameOf(RemoteAdAssetLoader::class.java)
    }
}
