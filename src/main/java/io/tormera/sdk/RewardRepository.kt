/*
 * Persists claimable rewards behind suspend calls, with a release step inherited from Disposable;
 * fetchList narrows the result by the claimed flag.
 */
package io.tormera.sdk

/**
 * The rewards store; each method is a suspend function. markClaimed marks the reward claimed and
 * writes it.
 */
internal interface RewardRepository : Disposable {
    suspend fun markClaimed(reward: ClaimableReward)

    suspend fun delete(reward: ClaimableReward)

    suspend fun save(reward: ClaimableReward)

    suspend fun fetchList(claimed: Boolean): List<ClaimableReward>

    suspend fun fetchAll(): List<ClaimableReward>
}
