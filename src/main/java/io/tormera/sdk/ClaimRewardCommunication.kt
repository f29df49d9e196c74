/*
 * Bundles the services, listener, callback, id and mutable reward list one claim flow uses;
 * changes to rewards are seen by every holder.
 */
package io.tormera.sdk

internal data class ClaimRewardCommunication(
    val networkMonitor: NetworkMonitor,
    val configProvider: SettingsReader,
    val appSheet: ClosableAppSheetProvider,
    val repository: EventHub,
    val rewardsManager: RewardsManager,
    val rewards: MutableList<ClaimableReward>,
    val listener: ClaimRewardsListener,
    val imageLoader: ImageLoader,
    val onFinish: () -> Unit,
    val id: String,
)
