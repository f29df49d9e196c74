package io.tormera.sdk

/**
 * The rewards store; each method is a suspend function. remove writes the reward, replace deletes
 * it, and store marks it claimed and writes it.
 */
internal interface AdStore2 : Disposable {
    suspend fun store(reward: ClaimableReward)

    suspend fun replace(reward: ClaimableReward)

    suspend fun remove(reward: ClaimableReward)

    suspend fun fetchList(claimed: Boolean): List<ClaimableReward>

    suspend fun fetchAll(): List<ClaimableReward>
}
