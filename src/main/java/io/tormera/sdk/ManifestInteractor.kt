/*
 * Keeps the stored ad list in step with a remote ad manifest: it fetches the manifest, turns its
 * entries into Advertisement records, loads their assets and saves them through the EventHub
 * repositories. initialise chooses a path. With a cached manifest, it purges ads flagged outdated,
 * rebuilds ads from the cache, then refreshes from the network in a new coroutine on ioDispatcher.
 * Without one, it fetches and rebuilds before returning. Removal takes two passes:
 * updateAdsWithManifestData flags ads missing from the new manifest as outdated, and a later
 * cached-path initialise deletes them and their cached assets.
 */
package io.tormera.sdk

import android.content.Context
import java.net.MalformedURLException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds no mutable state of its own; everything that persists goes through manifestStorage and the
 * repositories reached via repository.
 */
internal class ManifestInteractor(
    private val context: Context,
    private val service: ManifestService,
    private val repository: EventHub,
    private val manifestStorage: ManifestStore,
    private val adAssetCacheCleaner: AdAssetCacheCleaner,
    private val appSheet: AppSheetProvider,
    private val assetLoader: AdAssetLoader,
    private val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher,
) {

    //region manifest

    suspend fun initialise(callback: () -> Unit) {
        "initialise".logD(logger)
        // Null when no config is stored or the config has no manifest, and that null selects the
        // synchronous branch below.
        val cachedManifest = manifestStorage.getManifestConfig()?.manifest
        if (cachedManifest != null) {
            /*delete outdated ads and their assets*/
            deleteOutdatedAdsAndAssets()

            // The rebuild error is held back rather than thrown here, so that the background
            // refresh is still launched before the caller sees the failure.
            var updateError: NetworkException? = null
            try {
                updateAdsWithManifestData(cachedManifest)
            } catch (exception: NetworkException) {
                "initialise - update ads error = ${exception.message}".logE(
                    logger = logger,
                    tag = loggerTag
                )
                updateError = exception
            }

            // refresh the manifest in the background, the callback fires once that is done
            CoroutineScope(ioDispatcher).launch {
                // Any Exception from the refresh is logged and dropped, so on this branch the
                // caller learns of the refresh only through the callback firing.
                try {
                    "initialise - fetching remote manifest".logD(logger = logger, tag = loggerTag)
                    val remoteManifest = fetchRemoteManifest(EventType.ASYNCHRONOUS_INITIALISATION)
                    // The cached manifest is passed as the old one, so a switch out of test mode
                    // is judged against what was on disk.
                    updateLocalData(cachedManifest, remoteManifest)
                } catch (e: Exception) {
                    "initialise - remote manifest update failed".logE(logger = logger, tag = loggerTag)
                } finally {
                    "initialise - remote manifest update finished".logD(logger = logger, tag = loggerTag)
                    // Runs on success and on failure, and may run after initialise has already
                    // returned or thrown.
                    callback()
                }
            }

            // The launched refresh keeps running even though initialise fails here.
            if (updateError != null) throw updateError
            "initialise - done".logD(logger = logger, tag = loggerTag)
        } else {
            try {
                // On this branch, fetch and update errors reach the caller, but the finally block
                // below still calls callback first.
                val remoteManifest = fetchRemoteManifest(EventType.SYNCHRONOUS_INITIALISATION)
                updateLocalData(oldManifest = null, newManifest = remoteManifest)
            } finally {
                callback()
            }
        }
    }

    suspend fun fetchRemoteManifest(
        trigger: EventType,
    ): ManifestDto {
        "fetchRemoteManifest".logD(logger = logger, tag = loggerTag)
        val manifest: ManifestDto

        try {
            manifest = service.fetchManifest(context = context)
        } catch (exception: Exception) {
            // Maps the service error to a NetworkException type: MalformedURLException becomes
            // MALFORMED_URL, StatusCodeException becomes UNACCEPTABLE_STATUS_CODE, ReasonException
            // becomes RESPONSE_SERIALIZATION, and MessageException or any other exception becomes
            // INTERNAL_NETWORK_ERROR.
            val networkError = when (exception) {
                is MalformedURLException -> NetworkException(
                    errorType = NetworkException.ErrorType.MALFORMED_URL,
                    detailedErrorMessage = exception.message,
                )

                is SdkException -> when (exception) {
                    is SdkException.MessageException -> {
                        NetworkException(
                        errorType = NetworkException.ErrorType.INTERNAL_NETWORK_ERROR,
                        detailedErrorMessage = exception.message
                    )}

                    is SdkException.StatusCodeException -> NetworkException(
                        errorType = NetworkException.ErrorType.UNACCEPTABLE_STATUS_CODE,
                        detailedErrorMessage = exception.message,
                    )
                    is SdkException.ReasonException -> NetworkException(
                        errorType = NetworkException.ErrorType.RESPONSE_SERIALIZATION,
                        detailedErrorMessage = exception.message,
                    )
                }

                else -> NetworkException(
                    errorType = NetworkException.ErrorType.INTERNAL_NETWORK_ERROR,
                    detailedErrorMessage = exception.message,
                )
            }

            // The failure event, carrying the trigger key, error code and message, is saved before
            // the rethrow, so every failed fetch is recorded.
            repository.getAnalyticEventRepository().save(
                AnalyticEventMeta(
                    name = "manifest_fetch_failed",
                    payload = hashMapOf(
                        "trigger" to trigger.key,
                        "reason" to networkError.errorType.code,
                        "detailed_reason" to networkError.message,
                    )
                )
            )

            // Callers see only NetworkException for service failures, never the original
            // exception.
            throw networkError
        }

        // Reached only when fetchManifest returned, so exactly one of the two events is saved per
        // call unless a save itself throws.
        repository.getAnalyticEventRepository().save(
            AnalyticEventMeta(
                name = "manifest_fetch_success",
                payload = hashMapOf(
                    "trigger" to trigger.key
                )
            )
        )
        "fetchRemoteManifest - success".logD(logger = logger, tag = loggerTag)

        return manifest
    }

    suspend fun fetch(
        trigger: EventType,
    ) {
        "fetch".logD(logger = logger, tag = loggerTag)
        // Read before the fetch, so the stored manifest serves as the old side of the comparison
        // in updateLocalData.
        val cachedManifest = manifestStorage.getManifestConfig()?.manifest
        val remoteManifest = fetchRemoteManifest(trigger)
        updateLocalData(cachedManifest, remoteManifest)
    }

    suspend fun updateLocalData(oldManifest: ManifestDto?, newManifest: ManifestDto) {
        "updateLocalData".logD(logger = logger, tag = loggerTag)
        // A missing manifest or flag counts as not test mode; for example, old true and new null
        // clears all stored ads.
        val isOldTestMode = oldManifest?.meta?.testModeEnabled ?: false
        val isNewTestMode = newManifest.meta.testModeEnabled ?: false
        if (isOldTestMode && isNewTestMode.not()) clearTestModeData()

        // If this throws, for example because no asset loaded, saveManifest is skipped and the
        // previous manifest stays stored.
        updateAdsWithManifestData(newManifest)

        manifestStorage.saveManifest(newManifest)
        "updateLocalData - manifest saved".logD(logger = logger, tag = loggerTag)
    }

    suspend fun updateAdsWithManifestData(manifest: ManifestDto) {
        "updateAdsWithManifestData".logD(logger = logger, tag = loggerTag)
        val globalAdConfig = manifest.config.ads.global
        val cacheConfig = manifest.config.cache.global

        // A null ads list becomes an empty list, which then fails the loaded-asset check below.
        val newAds = manifest.ads?.mapNotNull { ad ->
            val adMediaSourceDTO = ad.uri
            val advertisingSource = if (adMediaSourceDTO != null) {
                // Picks the best tier present and fills missing tiers with it; with only low set
                // to L, high, med and low all become L.
                val sourceHighQuality =
                    adMediaSourceDTO.high ?: adMediaSourceDTO.medium ?: adMediaSourceDTO.low
                if (sourceHighQuality != null) AdvertisingSource(
                    high = adMediaSourceDTO.high ?: sourceHighQuality,
                    med = adMediaSourceDTO.medium ?: sourceHighQuality,
                    low = adMediaSourceDTO.low ?: sourceHighQuality,
                ) else null
            } else null

            // An ad with no uri, or with all three tiers null, is dropped.
            if (advertisingSource == null) return@mapNotNull null

            // Without its own config, an ad gets cpi 0.0 and the global ad config.
            val adConfig = ad.config ?: AdConfigDTO(
                cpi = 0.0,
                config = globalAdConfig,
            )

            // Skip exists only when skipEnabled is exactly true; a missing countdown or delay
            // becomes 0.
            val skipConfig = adConfig.config?.let { adConfig ->
                if (adConfig.skipEnabled == true)
                    AdConfig.Skip(
                        countdown = adConfig.skipCountdown ?: 0,
                        delay = adConfig.skipDelay ?: 0,
                    ) else null
            }

            // Prompt flags default to false when the config or the field is absent.
            val promptConfig = AdConfig.Prompt(
                playback = adConfig.config?.promptPlayback ?: false,
                dismiss = adConfig.config?.promptDismiss ?: false,
            )

            val advertisementConfig = AdConfig(
                cpi = adConfig.cpi,
                skip = skipConfig,
                prompt = promptConfig,
                audioMuted = adConfig.config?.audioMuted ?: false,
            )

            // An unknown type string gives a null type, but the ad is kept.
            val adType = ad.type?.let { type ->
                AdvertisingType.values().find {
                    it.value == type
                }
            }

            // Missing tracker lists become empty lists, so consumers never see a null list.
            val adTracker = AdvertisingTracker(
                impression = ad.tracker?.impression ?: arrayListOf(),
                rewardClick = ad.tracker?.rewardClick ?: arrayListOf(),
                rewardImpression = ad.tracker?.rewardImpression ?: arrayListOf(),
                skip = ad.tracker?.skip ?: arrayListOf(),
                adReward = ad.tracker?.adReward ?: arrayListOf(),
                videoStart = ad.tracker?.videoStart ?: arrayListOf(),
                video1stQuartile = ad.tracker?.video1stQuartile ?: arrayListOf(),
                videoMidpoint = ad.tracker?.videoMidpoint ?: arrayListOf(),
                video3rdQuartile = ad.tracker?.video3rdQuartile ?: arrayListOf(),
                videoEnd = ad.tracker?.videoEnd ?: arrayListOf(),
            )

            // Missing auction values default to 0 and an empty platform.
            val adAuction = AdvertisingAuction(
                bidCpi = ad.auction?.bidCpi ?: 0.0,
                bidCpm = ad.auction?.bidCpm ?: 0,
                platform = ad.auction?.platform.orEmpty(),
            )

            // Ads without target-app metadata are dropped from the list, like those without media.
            val targetApp = ad.targetApp?.let {
                TargetApp(
                    storeId = it.storeId,
                    storeName = it.storeName.orEmpty(),
                    iconUrl = it.iconUrl,
                )
            } ?: return@mapNotNull null

            // New records start not outdated with an Empty asset state; assetLoader decides the
            // final state.
            Advertisement(
                adId = ad.id,
                type = adType,
                contentType = ad.contentType.orEmpty(),
                duration = ad.duration ?: 0,
                source = advertisingSource,
                tracker = adTracker,
                config = advertisementConfig,
                auction = adAuction,
                targetApp = targetApp,
                isOutdated = false,
                asset = Advertisement.AssetState.Empty,
                campaignId = ad.campaignId,
            )
        }.orEmpty()

        // Caps the list at maxAds; with 5 ads and maxAds 3, only the first 3 are loaded, and a
        // null cache config or maxAds keeps all of them.
        val adsForDownload = newAds.take(cacheConfig?.maxAds ?: newAds.size)
        "adsForDownload = ${adsForDownload.joinToString { it.adId }}".logD(
            logger = logger,
            tag = loggerTag
        )

        //find all ads in the database in order to delete those that are out of date in the new manifest
        val currentAds = repository.getAdvertisingRepository().ads()
        "currentAds = ${currentAds.joinToString { it.adId }}".logD(logger = logger, tag = loggerTag)

        //trying to download assets for each ad
        val adsWithAssetState = assetLoader.load(ads = adsForDownload)

        // Nothing is saved unless at least one ad has a Loaded asset.
        val downloadedAds = adsWithAssetState.filter { it.asset is Advertisement.AssetState.Loaded }
        if (downloadedAds.isEmpty()) run {
            val error = NetworkException(
                errorType = NetworkException.ErrorType.INTERNAL_NETWORK_ERROR,
                detailedErrorMessage = "No assets loaded"
            )

            throw error
        }

        // The app sheet gets the whole capped list, including ads whose assets did not load.
        appSheet.onAdsLoaded(adsForDownload)
        // All capped ads are saved with their asset state, not only the loaded ones.
        repository.getAdvertisingRepository().saveAds(adsWithAssetState)

        // Stored ads whose id is missing from the capped list are outdated; with stored A and B
        // and new A and C, only B is outdated.
        val outdatedAds = currentAds.filterNot { currentAd ->
            adsForDownload.any { currentAd.adId == it.adId }
        }
        "outdatedAds = ${outdatedAds.joinToString { EventIdSelector.invoke(it) }}".logD(
            logger = logger,
            tag = loggerTag
        )

        if (outdatedAds.isNotEmpty()) {
            // The flag is set on the objects read from the repository and then saved back; the
            // actual deletion happens in deleteOutdatedAdsAndAssets.
            outdatedAds.forEach { it.isOutdated = true } //mark ads that is needed to be deleted

            //save ads with assigned flag outdated = true
            repository.getAdvertisingRepository().saveAds(outdatedAds)
        }
    }

    /**
     * Second pass of removal: deletes the records flagged by an earlier updateAdsWithManifestData,
     * then their cached assets.
     */
    suspend fun deleteOutdatedAdsAndAssets() {
        val currentOutdatedAds = repository.getAdvertisingRepository().outdatedAds()
        "currentOutdatedAds = ${currentOutdatedAds.joinToString { it.adId }}".logD(
            logger = logger,
            tag = loggerTag
        )

        // Returning early skips both the repository and the cache cleaner when nothing is flagged.
        if (currentOutdatedAds.isEmpty()) return

        repository.getAdvertisingRepository().removeAds(ads = currentOutdatedAds)

        adAssetCacheCleaner.cleanOutdatedAdsCache(ads = currentOutdatedAds)
        "deleteOutdatedAdsAndAssets - done".logD(logger = logger, tag = loggerTag)
    }

    /**
     * Removes every stored ad whatever its outdated flag, then its cached assets, so ads loaded in
     * test mode do not survive the switch back.
     */
    suspend fun clearTestModeData() {
        val currentAds = repository.getAdvertisingRepository().ads()
        "currentAds(on test mode mode) = ${currentAds.joinToString { it.adId }}".logD(
            logger = logger,
            tag = loggerTag
        )

        repository.getAdvertisingRepository().removeAds(currentAds)

        adAssetCacheCleaner.cleanOutdatedAdsCache(ads = currentAds)
    }

    //endregion

    companion object {
        /**
         * Tag passed with every log call in this class.
         */
        private val loggerTag = "ManifestInteractor"
    }

}
