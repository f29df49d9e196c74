/*
 * Both calls suspend, so cleaning runs from a coroutine. Which files belong to an ad or a reward
 * is left to implementations.
 */
package io.tormera.sdk

/**
 * Cleans the cached files of ads and rewards: one call takes a batch of outdated advertisements,
 * the other a single claimed reward.
 */
internal interface AdAssetCacheCleaner {
    suspend fun cleanClaimedRewardCache(reward: ClaimableReward)

    suspend fun cleanOutdatedAdsCache(ads: List<Advertisement>)
}
