/*
 * Stores advertisements in a generic storage repository and reads them back. On save and delete,
 * each Advertisement is converted to a StorableAdvertising; on read, stored entries are rebuilt
 * into Advertisement objects. Reads all go through ads(). nonOutdatedAds and outdatedAds filter
 * its result by the isOutdated flag, so every one of those calls reloads all stored entries.
 * dispose clears storage on the injected dispatcher and returns before the clear has run.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.storage.database.StorableAdvertising
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AdvertisingRepositoryImpl(
    private val database: BaseRepository<StorableAdvertising>,
    private val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher,
) : AdvertisingRepository {

    override suspend fun saveAds(ads: List<Advertisement>) {
        // Logs the ad IDs joined with the default comma separator; an empty list logs an empty
        // string.
        logger.d(ads.joinToString { it.adId })
        // The list becomes one array, so one insert call covers every ad in it.
        database.insert(ads.map { AdvertisingMapper().toStorableAdvertising(it) }.toTypedArray())
    }

    override suspend fun removeAds(ads: List<Advertisement>) {
        logger.d(ads.joinToString { it.adId })
        // Deletes by passing storable forms built with the same mapper that saveAds uses.
        database.delete(ads.map { AdvertisingMapper().toStorableAdvertising(it) }.toTypedArray())
    }

    override suspend fun ads(): List<Advertisement> {
        logger.d("ads")
        // Because of mapNotNull, the returned list can be shorter than the number of stored
        // entries.
        return database.getAll().mapNotNull {
            // An entry missing any of its nested parts is skipped
            val source = it.source ?: return@mapNotNull null
            val tracker = it.tracker ?: return@mapNotNull null
            val config = it.config ?: return@mapNotNull null
            val auction = it.auction ?: return@mapNotNull null
            val targetApp = it.targetApp ?: return@mapNotNull null
            val asset = it.asset ?: return@mapNotNull null
            // An unrecognized stored type gives a null type rather than dropping the ad. A null
            // store name becomes an empty string, and nullable skip and prompt settings stay null.
            Advertisement(
                adId = it.id,
                type = AdvertisingType.values().firstOrNull { format -> format.value == it.type },
                contentType = it.contentType,
                duration = it.duration,
                source = AdvertisingSource(
                    high = source.high,
                    med = source.medium,
                    low = source.low,
                ),
                tracker = AdvertisingTracker(
                    impression = tracker.impressionUrls.toList(),
                    rewardClick = tracker.rewardClickUrls.toList(),
                    rewardImpression = tracker.rewardImpressionUrls.toList(),
                    skip = tracker.skipUrls.toList(),
                    adReward = tracker.adRewardUrls.toList(),
                    videoStart = tracker.videoStartUrls.toList(),
                    video1stQuartile = tracker.video1stQuartileUrls.toList(),
                    videoMidpoint = tracker.videoMidpointUrls.toList(),
                    video3rdQuartile = tracker.video3rdQuartileUrls.toList(),
                    videoEnd = tracker.videoEndUrls.toList(),
                ),
                config = AdConfig(
                    cpi = config.cpi,
                    skip = config.skip?.let { skip ->
                        AdConfig.Skip(countdown = skip.countdown, delay = skip.delay)
                    },
                    prompt = config.prompt?.let { prompt ->
                        AdConfig.Prompt(
                            playback = prompt.playback,
                            dismiss = prompt.dismiss,
                        )
                    },
                    audioMuted = config.audioMuted,
                ),
                auction = AdvertisingAuction(
                    bidCpi = auction.bidCpi,
                    bidCpm = auction.bidCpm,
                    platform = auction.platform,
                ),
                targetApp = TargetApp(
                    storeId = targetApp.storeId,
                    storeName = targetApp.storeName ?: "",
                    iconUrl = targetApp.iconUrl,
                ),
                campaignId = it.campaignId,
                isOutdated = it.isOutdated,
                asset = if (asset.isMissing) {
                    // A missing flag wins, so the asset stays Empty even when a path is stored.
                    Advertisement.AssetState.Empty
                } else {
                    // A present path is wrapped as Loaded; a null path falls back to Empty.
                    asset.assetPath?.let(Advertisement.AssetState::Loaded)
                        ?: Advertisement.AssetState.Empty
                }
            )
        }
    }

    /**
     * Re-reads everything; for example, 5 stored ads with 2 outdated give 3 here.
     */
    override suspend fun nonOutdatedAds(): List<Advertisement> =
        ads().filter { !it.isOutdated }

    /**
     * Returns the complement of nonOutdatedAds from a separate full read.
     */
    override suspend fun outdatedAds(): List<Advertisement> =
        ads().filter { it.isOutdated }

    override fun dispose() {
        logger.d("clear")
        // A fresh scope is created on each call and not kept, so the caller cannot wait for or
        // cancel the clear.
        CoroutineScope(ioDispatcher).launch {
            logger.d("clear")
            database.clear()
        }
    }
}
