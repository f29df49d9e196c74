package io.tormera.sdk

internal suspend fun claimRewardIllegalState(
    analytic: AdPlaybackController,
    eventMeta: ClaimRewardError,
    spentAdRepository: AdStore2
) {
    // This is always reported as OFFLINE, whatever the actual connectivity.
    analytic.play(
        ClaimRewardEvents.fromError(eventMeta),
        networkStatus = NetworkStatus.OFFLINE
    )
    // Uses cached data. An empty list stores nothing.
    spentAdRepository.fetchList(forceUpdate = false).firstOrNull()?.let { advertising ->
        spentAdRepository.store(advertising)
    }
}
