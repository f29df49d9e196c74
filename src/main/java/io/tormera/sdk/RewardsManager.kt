/*
 * Keeps an in-memory snapshot of claimable rewards in step with the repository and hands the
 * unclaimed ones to the app sheet. Claim, save and delete each write to the repository first and
 * then call updateRewards. updateRewards refetches through updateCache and preloads the sheet only
 * when that fetch returned rewards. A network callback runs the same refresh whenever the
 * connection comes up, and the suspend readers copy the list under the mutex.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class RewardsManager(
    monitor: NetworkMonitor,
    private val repository: RewardRepository,
    private val adAssetCacheCleaner: AdAssetCacheCleaner,
    val appSheet: ClosableAppSheetProvider,
    val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher,
) {

    private val mutex = Mutex()
    var rewards: List<ClaimableReward> = emptyList()
        private set
    val networkSubscription: CallbackRegistry.Registration

    init {
        // Each connected status launches a refresh in a fresh scope on ioDispatcher; a
        // disconnected status is only logged.
        networkSubscription = monitor.register { status ->
            logger.d("network - isConnected = ${status.connected}")

            if (status.connected) {
                val scope = CoroutineScope(ioDispatcher)
                scope.launch {
                    updateRewards()
                }
            }
        }
        monitor.start()
    }

    internal suspend fun claim(reward: ClaimableReward) {
        logger.d("claim - reward = ${reward.rewardId}")

        repository.markClaimed(reward)
        // Marking and cache cleanup happen before the refresh, so the refetched list already shows
        // the reward as claimed and the sheet no longer gets it.
        adAssetCacheCleaner.cleanClaimedRewardCache(reward)
        updateRewards()
    }

    internal suspend fun rewards(): List<ClaimableReward> {
        logger.d("listRewards")
        // Hands back a copy taken under the mutex, so a later replacement by updateCache does not
        // change what the caller holds.
        return mutex.withLock { rewards.toList() }
    }

    internal suspend fun saveReward(reward: ClaimableReward) {
        logger.d("saveReward - reward = ${reward.rewardId} ad = ${reward.advertising.adId}")

        repository.save(reward)
        updateRewards()
    }

    internal suspend fun updateCache(): Boolean {
        logger.d("updateCache")
        val fetchedRewards = repository.fetchAll()

        // An empty fetch keeps the previous snapshot and returns false, so updateRewards skips the
        // sheet preload.
        if (fetchedRewards.isEmpty()) {
            logger.d("updateCache - isEmpty, new ad not downloaded")
            return false
        }

        mutex.withLock {
            rewards = fetchedRewards
        }

        logger.d("rewardsCacheUpdated")

        return true
    }

    internal suspend fun updateRewards() {
        logger.d("updateRewards")

        if (!updateCache()) {
            return
        }

        preloadUnclaimedRewardsAppSheet()
    }

    internal suspend fun deleteReward(reward: ClaimableReward) {
        logger.d("deleteReward - reward = ${reward.rewardId} ad = ${reward.advertising.adId}")

        repository.delete(reward)
        updateRewards()
    }

    internal suspend fun preloadUnclaimedRewardsAppSheet() {
        logger.d("preloadUnclaimedRewardsAppSheet")
        // Copies under the lock and filters outside it: three rewards with one claimed pass two to
        // the sheet.
        val currentRewards = mutex.withLock { rewards.toList() }
        appSheet.onRewardsLoaded(currentRewards.filter { !it.claimed })

        logger.d("unclaimedApppSheetPreloaded")
    }
}
