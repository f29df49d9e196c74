package io.tormera.sdk

internal suspend fun claimRewardIllegalState(
    analytic: AdPlaybackController,
    eventMeta: ClaimRewardError,
    spentAdRepository: RewardRepository
) {
    // This is always reported as OFFLINE, whatever the actual connectivity.
    analytic.play(
        AnalyticEventMeta.ClaimRewardEvents.factory.claimRewardFailed(eventMeta),
        connectionState = ConnectionState.OFFLINE
    )
    // Marks the first unclaimed reward claimed. An empty list stores nothing.
    spentAdRepository.fetchList(claimed = false).firstOrNull()?.let { advertising ->
        spentAdRepository.markClaimed(advertising)
    }
}
