/*
 * invoke suspends until asyncSynchronize returns. It uses the connection type fixed at
 * construction, not whatever the network is at call time.
 */
package io.tormera.sdk

/**
 * Holds the synchronizer and connection type so the sync runs only when invoked.
 */
internal class AnalyticEventsSyncTask(
    private val synchronizer: EventSynchronizer,
    private val networkType: ConnectionType?
) {
    suspend operator fun invoke() {
        synchronizer.asyncSynchronize(networkType)
    }
}
