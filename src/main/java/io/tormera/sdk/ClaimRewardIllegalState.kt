package io.tormera.sdk

internal suspend fun claimRewardIllegalState(
    analytic: AnalyticEventRepository,
    eventMeta: ClaimRewardError,
    spentAdRepository: RewardRepository
) {
    // This is always reported as OFFLINE, whatever the actual connectivity.
    analytic.save(
        AnalyticEventMeta.ClaimRewardEvents.factory.claimRewardFailed(eventMeta),
        connectionState = ConnectionState.OFFLINE
    )
    // Marks the first unclaimed reward claimed. An empty list stores nothing.
    spentAdRepository.fetchList(claimed = false).firstOrNull()?.let { advertising ->
        spentAdRepository.markClaimed(advertising)
    }
}
