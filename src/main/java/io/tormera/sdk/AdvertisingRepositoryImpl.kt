package io.tormera.sdk

import io.tormera.sdk.internal.storage.database.StorableAdvertising
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Stores ads as StorableAdvertising rows in the given repository and rebuilds Advertisement
 * objects from them when read.
 */
internal class AdvertisingRepositoryImpl(
    private val database: BaseRepository<StorableAdvertising>,
    private val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher,
) : EventStore {

    override suspend fun saveAds(ads: List<Advertisement>) {
        logger.info(ads.joinToString { it.id })
        // The list is spread into the vararg, so one save call covers every ad in it.
        database.save(entities = *ads.map { Advertisement.EMPTY.toStorable(it) }.toTypedArray())
    }

    override suspend fun removeAds(ads: List<Advertisement>) {
        logger.info(ads.joinToString { it.id })
        database.remove(entities = *ads.map { Advertisement.EMPTY.toStorable(it) }.toTypedArray())
    }

    override suspend fun ads(): List<Advertisement> {
        logger.info("ads")
        // Rows are rebuilt on every call, so each call reads the whole store.
        return database.getAll().mapNotNull {
            // An entry missing any of its nested parts is skipped
            val source = it.source ?: return@mapNotNull null
            val tracker = it.tracker ?: return@mapNotNull null
            val config = it.config ?: return@mapNotNull null
            val auction = it.auction ?: return@mapNotNull null
            val targetApp = it.targetApp ?: return@mapNotNull null
            val asset = it.asset ?: return@mapNotNull null
            Advertisement(
                id = it.id,
                format = AdFormatNames.values().firstOrNull { format -> format.value == it.type },
                contentType = it.contentType,
                duration = it.duration,
                source = AdvertisingSource(
                    high = source.high,
                    medium = source.medium,
                    low = source.low,
                ),
                tracker = AdvertisingTracker(
                    impressionUrls = tracker.impressionUrls.toList(),
                    clickUrls = tracker.rewardClickUrls.toList(),
                    closeUrls = tracker.rewardImpressionUrls.toList(),
                    skipUrls = tracker.skipUrls.toList(),
                    rewardUrls = tracker.adRewardUrls.toList(),
                    videoStartUrls = tracker.videoStartUrls.toList(),
                    video1stQuartileUrls = tracker.video1stQuartileUrls.toList(),
                    videoMidpointUrls = tracker.videoMidpointUrls.toList(),
                    video3rdQuartileUrls = tracker.video3rdQuartileUrls.toList(),
                    videoEndUrls = tracker.videoEndUrls.toList(),
                ),
                config = AdvertisingConfig(
                    cpi = config.cpi,
                    skip = config.skip?.let { skip ->
                        AdvertisingConfig.Skip(countdown = skip.countdown, delay = skip.delay)
                    },
                    prompt = config.prompt?.let { dismiss ->
                        AdvertisingConfig.Prompt(
                            playback = dismiss.playback,
                            dismiss = dismiss.dismiss,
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
                    Advertisement.AssetState.Empty
                } else {
                    asset.assetPath?.let(Advertisement.AssetState::Loaded)
                        ?: Advertisement.AssetState.Empty
                }
            )
        }
    }

    /**
     * Each call reads the full store again through ads(), so two calls mean two reads.
     */
    override suspend fun nonOutdatedAds(): List<Advertisement> =
        ads().filter { !it.isOutdated }

    override suspend fun outdatedAds(): List<Advertisement> =
        ads().filter { it.isOutdated }

    /**
     * Returns before the database is cleared, because the work runs in a new scope on
     * ioDispatcher. A read right after this may still see the old rows.
     */
    override fun clear() {
        logger.info("clear")
        CoroutineScope(ioDispatcher).launch {
            logger.info("clear")
            database.clear()
        }
    }
}
