/*
 * Builds one ClaimRewardController from the supplied monitor, event hub, rewards manager, app
 * sheet, settings reader and image loader, and exposes it alongside the app sheet.
 */
package io.tormera.sdk

import io.tormera.sdk.ClassNames.simpleNameOf

internal class AppSheetCoordinator(
        networkMonitor: NetworkMonitor,
        rewardsManager: RewardsManager,
        repository: EventHub,

        configProvider: SettingsReader,
        imageLoader: ImageLoader,
        appSheet: ClosableAppSheetProvider,
    ) {

        val appSheet = appSheet
        val claimRewardController = ClaimRewardController(
            networkMonitor,
            repository,
            rewardsManager,
            appSheet,
            configProvider,
            imageLoader,
            Logger(simpleNameOf(ClaimRewardController::class.java)),
        )

    }
