package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Класс контекста поведения. Используется для передачи зависимостей.
 */
internal data class BehaviourContext(
    val appSheetManager: AppSheetManager,
    val listener: ShowListener,
    val networkMonitor: NetworkMonitor,
    val rewardsManager: RewardsManager,
    val configProvider: SettingsReader,
    val ad: ShowableAd,
    val ioDispatcher: CoroutineDispatcher,
)
