/*
 * Bundles the ad, its show listener and the services that a shown ad screen needs, under one id.
 */
package io.tormera.sdk

internal data class AdActivityCommunication(
    val ad: ShowableAd,
    val listener: ShowListener,
    val repository: EventHub,
    val appSheetManager: AppSheetManager,
    val networkMonitor: NetworkMonitor,
    val configProvider: SettingsReader,
    val rewardsManager: RewardsManager,
    val imageLoader: ImageLoader,
    val id: String,
)
