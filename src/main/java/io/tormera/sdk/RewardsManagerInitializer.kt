package io.tormera.sdk

/**
 * Initialize all required components.
 */
suspend fun RewardsManagerInitializer(
    rewardsManager: RewardsManager,
) {
    // The app sheet is initialized before rewards are updated, and failures from either propagate.
    rewardsManager.appSheet.initialize()
    rewardsManager.updateRewards()
}
