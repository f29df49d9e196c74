/*
 * Converts an in-memory Advertisement into the StorableAdvertising shape for the database. Each
 * nested model becomes its storable counterpart, and the tracker URL lists are copied into arrays.
 * The asset state is reduced to a path, a missing flag or neither.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.storage.database.StorableAdvertising

internal class AdvertisingMapper {

    fun toStorableAdvertising(
        model: Advertisement,
    ): StorableAdvertising {
        val adId = model.adId
        // An advertising without a type is stored with an empty one.
        val type = model.type?.value ?: ""
        val contentType = model.contentType
        val duration = model.duration
        val campaign = model.campaignId
        // The source's med value goes into the medium field.
        val source = model.source.let {
            StorableAdSource(
                high = it.high,
                medium = it.med,
                low = it.low,
            )
        }
        // Each tracker event list becomes an array, in the same order as the source lists.
        val tracker = model.tracker.let { adTracker: AdvertisingTracker ->
            StorableAdTracker(
                impressionUrls = adTracker.impression.toTypedArray(),
                rewardClickUrls = adTracker.rewardClick.toTypedArray(),
                rewardImpressionUrls = adTracker.rewardImpression.toTypedArray(),
                skipUrls = adTracker.skip.toTypedArray(),
                adRewardUrls = adTracker.adReward.toTypedArray(),
                videoStartUrls = adTracker.videoStart.toTypedArray(),
                video1stQuartileUrls = adTracker.video1stQuartile.toTypedArray(),
                videoMidpointUrls = adTracker.videoMidpoint.toTypedArray(),
                video3rdQuartileUrls = adTracker.video3rdQuartile.toTypedArray(),
                videoEndUrls = adTracker.videoEnd.toTypedArray(),
            )
        }
        // Skip and prompt stay null when the model has none, so an absent setting remains
        // distinguishable from one with default values.
        val config = model.config.let { config ->
            StorableAdConfig(
                cpi = config.cpi,
                skip = config.skip?.let {
                    StorableAdSkip(
                        it.countdown,
                        it.delay,
                    )
                },
                prompt = config.prompt?.let {
                    StorableAdPrompt(
                        it.playback,
                        it.dismiss,
                    )
                },
                audioMuted = config.audioMuted,
            )
        }
        val auction = model.auction.let {
            StorableAdAuction(
                it.bidCpi,
                it.bidCpm,
                it.platform,
            )
        }
        val targetApp = model.targetApp.let {
            StorableTargetApp(
                it.storeId,
                it.iconUrl,
                it.storeName,
            )
        }
        val isOutdated = model.isOutdated
        // A Loaded asset keeps its path, and an Empty asset is marked missing. A Failed asset gets
        // a StorableAdAsset with both left at their defaults, so it is stored as neither loaded
        // nor missing.
        val asset: StorableAdAsset = when (val asset = model.asset) {
            is Advertisement.AssetState.Loaded -> StorableAdAsset(
                assetPath = asset.assetPath,
            )

            is Advertisement.AssetState.Empty -> StorableAdAsset(
                isMissing = true,
            )

            is Advertisement.AssetState.Failed -> StorableAdAsset()
        }
        // The arguments are positional, so this order must match the StorableAdvertising
        // constructor. Here campaign comes after asset, not next to the other ad fields.
        return StorableAdvertising(
            adId,
            type,
            contentType,
            duration,
            source,
            tracker,
            config,
            auction,
            targetApp,
            asset,
            campaign,
            isOutdated,
        )
    }
}
