/*
 * Removes cached files for ads and claimed rewards: asset directories by ad id, and icon images by
 * URL. An icon is deleted only when no ad in the ad repository and no stored reward still uses
 * that URL.
 */
package io.tormera.sdk

internal class AdAssetCacheCleanerImpl(
    private val assetCache: AssetCache,
    private val imageCache: ImageCache,
    private val adRepository: AdvertisingRepository,
    private val rewardRepository: RewardRepository,
    private val logger: Logger
) : AdAssetCacheCleaner {

    override suspend fun cleanOutdatedAdsCache(ads: List<Advertisement>) {
        logger.d(TAG, "cleanOutdatedAdsCache - ads = ${ads.joinToString { it.adId }}")

        // Every given ad id goes to deleteAssetDirectories, with no check against the
        // repositories, unlike icons.
        ads.map { it.adId }
            .let { deleteAssetDirectories(assetCache, it) }

        // Ads that share one icon URL yield a single entry here.
        ads.collectIconUrls()
            .distinct()
            .let { cleanImageCache(it) }
    }

    override suspend fun cleanClaimedRewardCache(reward: ClaimableReward) {
        logger.d(TAG, "cleanClaimedRewardsCache - rewards = ${reward.rewardId}")

        reward.advertising.targetApp.iconUrl
            ?.let { cleanImageCache(listOf(it)) }
    }

    private suspend fun cleanImageCache(icons: List<String>) {
        val adRepositoryIcons = adRepository.ads().collectIconUrls()

        val rewardRepositoryIcons = rewardRepository.fetchAll()
            .mapNotNull { it.advertising.targetApp.iconUrl }

        // For example, with icons [a, b] where a stored reward still uses a, only b is removed.
        val iconsForDeletion = icons
            .filterNot { rewardRepositoryIcons.contains(it) }
            .filterNot { adRepositoryIcons.contains(it) }

        logger.d(TAG, "cleanImageCache - iconsForDeletion = ${iconsForDeletion.joinToString()}")

        imageCache.removeMultiple(iconsForDeletion)
    }

    private fun List<Advertisement>.collectIconUrls() = mapNotNull { it.targetApp.iconUrl }

    companion object {
        private val TAG = ClassNames.simpleNameOf(AdAssetCacheCleanerImpl::class.java)
    }
}
