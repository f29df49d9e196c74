package io.tormera.sdk

/**
 * Groups the collaborators, the claimable rewards and a closed callback for one claim-reward
 * screen.
 */
internal data class ClaimRewardActivityCommunication(
    val networkMonitor: NetworkMonitor,
    val configProvider: ConfigProvider,
    val appSheet: AppSheet,
    val repository: ClaimRepository,
    val rewardsManager: RewardsManager,
    val rewards: List<ClaimableReward>,
    val listener: ClaimRewardsListener,
    val imageLoader: ImageLoader,
    val closed: () -> Unit,
    val id: String,
)
