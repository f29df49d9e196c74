package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher

internal class AdController(
    private val logger: Logger2,
    private val repository: EventHub,
    private val appSheet: AdLoadCallback,
    private val ad: ShowableAd,
    private val mainDispatcher: CoroutineDispatcher,
) {
    /**
     * This starts false and nothing in this class changes it.
     */
    var active = false
}
