package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher

internal class AppSheetManager(
    private val logger: Logger,
    private val repository: EventHub,
    val controller: AdLoadCallback,
    private val ad: ShowableAd,
    private val mainDispatcher: CoroutineDispatcher,
) {
    /**
     * This starts false and nothing in this class changes it.
     */
    var active = false
}
