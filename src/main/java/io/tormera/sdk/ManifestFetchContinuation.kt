package io.tormera.sdk

internal class ManifestFetchContinuation(
    private val synchronizer: ManifestSynchronizer,
    private val manifestRequest: EventType,
    private val syncParams: ConnectionType?
) {
    suspend operator fun invoke() {
        // Fetch errors are only logged at debug level, so the caller gets no failure signal.
        try {
            synchronizer.asyncFetch(manifestRequest, syncParams)
        } catch (e: Exception) {
            synchronizer.logger.debug{ "ManifestSynchronizer: Error fetching manifest: ${e.message}" }
        }
    }
}
