package io.tormera.sdk

/**
 * Groups the collaborators, the claimable rewards and a closed callback for one claim-reward
 * screen.
 */
internal data class ClaimRewardActivityCommunication(
    val networkMonitor: NetworkMonitor,
    val configProvider: SettingsReader,
    val appSheet: AdViewCallback,
    val repository: EventHub,
    val rewardsManager: RewardsManager,
    val rewards: List<ClaimableReward>,
    val listener: ClaimRewardsListener,
    val imageLoader: AssetFetcher,
    val closed: () -> Unit,
    val id: String,
)
