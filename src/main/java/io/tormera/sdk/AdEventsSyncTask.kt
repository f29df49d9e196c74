/*
 * Binds the synchronizer to the connection type fixed at creation. A later deliver call uses that
 * type even if the network has changed.
 */
package io.tormera.sdk

internal class AdEventsSyncTask(
    private val synchronizer: AdEventsSynchronizer,
    private val networkType: ConnectionType?
) {
    /**
     * Suspends until the synchronizer finishes and returns whatever synchronize returns.
     */
    suspend fun deliver() = synchronizer.synchronize(networkType)
}
