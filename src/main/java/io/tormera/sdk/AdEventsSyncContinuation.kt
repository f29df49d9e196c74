package io.tormera.sdk

private class AdEventsSyncContinuation(
    private val synchronizer: AdEventsSynchronizer,
    private val events: AdEvents
) {
    /**
     * Suspends until the synchronizer finishes and returns whatever synchronize returns.
     */
    suspend fun deliver() = synchronizer.synchronize(events)
}
