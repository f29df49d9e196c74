package io.tormera.sdk

internal suspend fun claimRewardIllegalState(
    analytic: AnalyticEventRepository,
    error: ClaimRewardError,
    rewardRepository: RewardRepository
) {
    // This is always reported as OFFLINE, whatever the actual connectivity.
    analytic.save(
        AnalyticEventMeta.ClaimRewardEvents.factory.claimRewardFailed(error),
        connectionState = ConnectionState.OFFLINE
    )
    // Marks the first unclaimed reward claimed. An empty list stores nothing.
    rewardRepository.fetchList(claimed = false).firstOrNull()?.let { reward ->
        rewardRepository.markClaimed(reward)
    }
}
