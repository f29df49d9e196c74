/*
 * Runs one manifest fetch for an event type and an optional connection type, as a suspend callable
 * object that a coroutine invokes with call syntax.
 */
package io.tormera.sdk

internal class ManifestFetchTask(
    private val synchronizer: ManifestSynchronizer,
    private val eventType: EventType,
    private val networkType: ConnectionType?
) {
    suspend operator fun invoke() {
        // Fetch errors are only logged at debug level, so the caller gets no failure signal.
        try {
            synchronizer.asyncFetch(eventType, networkType)
        } catch (e: Exception) {
            synchronizer.logger.debug{ "ManifestSynchronizer: Error fetching manifest: ${e.message}" }
        }
    }
}
