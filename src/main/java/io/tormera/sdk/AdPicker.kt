/*
 * Picks one playable ad to show, so that each playable ad is picked once per round with the
 * highest cpi first. Non-outdated ads come from the advertising repository, and each gets a VAST
 * player only when it has a type and a loaded asset. The ids already picked live in the stored
 * usage. This method reads them, adds to them and writes them back.
 */
package io.tormera.sdk

import io.tormera.sdk.ClassNames.simpleNameOf

internal class AdPicker(
    private val storage: AdStorage,
    private val storageRoot: StorageRoot,
    private val repository: AdvertisingRepositoryProvider,
    private val logger: Logger
) {
    /**
     * Read once at construction and then changed in place on every call, so the picked ids carry
     * over between calls on this instance.
     */
    private val usage: AdPickerUsage = storage.adPickerUsage

    suspend fun suitableAdToShow(): AdWithPlayer? {
        val adsWithPlayers = repository.getAdvertisingRepository()
            .nonOutdatedAds()
            .also {
                logger.d("[AdPicker] [suitableAdToShow]: \nads found: ${it.joinToString { ad -> ad.adId }}")
            }
            .map { ad ->
                val assetPath = if (ad.type == null) null else
                    ad.asset.let {
                        when (it) {
                            Advertisement.AssetState.Empty, is Advertisement.AssetState.Failed -> null
                            is Advertisement.AssetState.Loaded -> it.assetPath
                        }
                    }

                val player = assetPath?.let {
                    // The stored asset path is relative, so it is joined onto the storage root to
                    // give a full file path.
                    val playablePath = "${storageRoot.rootPath}/$it"
                    // Only video can be played; a loaded ad of any other type makes this whole call
                    // throw.
                    when (ad.type) {
                        AdvertisingType.VIDEO -> VastAdPlayer(
                            playablePath,
                            Logger(simpleNameOf(VastAdPlayer::class.java))
                        )
                        else -> {
                            throw NoWhenBranchMatchedException()
                        }
                    }
                }

                AdWithPlayer(ad, player)
            }

        val validPlayable = adsWithPlayers.filter { it.player != null }

        val unselectedPlayable = validPlayable.filter { !usage.selected.contains(it.ad.adId) }

        // For example, with playable A (cpi 5) and B (cpi 3), the first call picks A and the
        // second picks B. The third finds no unpicked ad, clears the set and picks A again.
        val adsToChoose = if (unselectedPlayable.isNotEmpty()) unselectedPlayable else {
            // every ad was already picked once: start a new round over all of them
            usage.selected.clear()
            validPlayable
        }

        val adWithPlayer = adsToChoose
            .maxByOrNull { it.ad.config.cpi }

        adWithPlayer?.ad?.adId?.let {
            logger.d("pick - picked " + it)
            usage.selected.add(it)
        }

        // This runs even when nothing was picked, so a cleared set is stored too.
        storage.setAdPickerUsage(usage)

        return adWithPlayer
    }
}
