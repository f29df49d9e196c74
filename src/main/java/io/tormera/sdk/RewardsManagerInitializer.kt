package io.tormera.sdk

/**
 * Initialize all required components.
 */
internal suspend fun initializeRewardsManager(
    rewardsManager: RewardsManager,
) {
    // The app sheet cache is cleared before rewards are updated, and failures from either propagate.
    rewardsManager.appSheet.onClose()
    rewardsManager.updateRewards()
}
