/*
 * invoke suspends until asyncSynchronize returns, always with the connection type captured at
 * construction.
 */
package io.tormera.sdk

/**
 * The connection type may be null and is passed to the synchronizer unchanged.
 */
internal class AssetSyncTask(
    private val synchronizer: AssetSynchronizer,
    private val networkType: ConnectionType?
) {
    suspend operator fun invoke() {
        synchronizer.asyncSynchronize(networkType)
    }
}
