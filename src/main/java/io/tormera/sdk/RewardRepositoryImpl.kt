/*
 * Converts between ClaimableReward and the StorableReward rows of a generic BaseRepository. Both
 * fetch methods load every row through getAll and convert each one, and fetchList then keeps only
 * rows whose claimed flag matches. Writes copy all six fields into a StorableReward and pass it to
 * insert or delete as a one-element array, and markClaimed goes through save. dispose clears the
 * whole store in the background.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.storage.database.StorableReward
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class RewardRepositoryImpl(
    private val database: BaseRepository<StorableReward>,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher
) : RewardRepository {
    override suspend fun fetchList(claimed: Boolean): List<ClaimableReward> {
        logger.debug { "rewards - claimed = $claimed" }
        // Filtering runs in memory after every stored reward is loaded. AdType.valueOf throws if a
        // stored adType string names no enum entry, which fails the whole call.
        val result = database.getAll().filter { it.claimed == claimed }.map {
            ClaimableReward(
                rewardId = it.id,
                adType = AdType.valueOf(it.adType),
                claimed = it.claimed,
                timestamp = it.timestamp,
                advertising = it.advertising,
                clickSource = it.clickSource
            )
        }
        return result
    }

    override suspend fun fetchAll(): List<ClaimableReward> {
        logger.debug { "rewards" }
        val result =  database.getAll().map {
            ClaimableReward(
                rewardId = it.id,
                adType = AdType.valueOf(it.adType),
                claimed = it.claimed,
                timestamp = it.timestamp,
                advertising = it.advertising,
                clickSource = it.clickSource
            )
        }
        return result
    }

    override suspend fun save(reward: ClaimableReward) {
        logger.debug { "save - reward = ${reward.rewardId}" }
        val rewardStorable = StorableReward(
            id = reward.rewardId,
            adType = reward.adType.name,
            claimed = reward.claimed,
            timestamp = reward.timestamp,
            clickSource = reward.clickSource,
            advertising = reward.advertising
        )
        // adType is stored as the enum name, which the fetch methods turn back with valueOf, so
        // renaming an entry makes earlier rows unreadable.
        database.insert(arrayOf(rewardStorable))
    }

    override suspend fun delete(reward: ClaimableReward) {
        logger.debug { "delete - reward = ${reward.rewardId}" }
        val rewardStorable: StorableReward = StorableReward(
            id = reward.rewardId,
            adType = reward.adType.name,
            claimed = reward.claimed,
            timestamp = reward.timestamp,
            clickSource = reward.clickSource,
            advertising = reward.advertising
        )
        database.delete(arrayOf(rewardStorable))
    }

    override suspend fun markClaimed(reward: ClaimableReward) {
        logger.debug { "markRewardClaimed - reward = ${reward.rewardId}" }
        // This changes the caller's ClaimableReward object, so the caller sees claimed = true even if the
        // write fails.
        reward.claimed = true
        save(reward)
    }

    override fun dispose() {
        logger.debug { "clear" }
        // The new scope is not kept, so dispose returns before clear runs and a fetch made right
        // after may still see old rows.
        CoroutineScope(dispatcher).launch {
            logger.debug { "clear - database" }
            database.clear()
        }
    }
}
