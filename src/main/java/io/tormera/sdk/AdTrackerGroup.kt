package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class AdTrackerGroup(
    private val trackers: List<TrackingEndpoint>,
    private val logger: Logger2,
    private val dispatcher: CoroutineDispatcher
) : TrackingEndpoint {
    /**
     * The group matches no URLs and parses no params itself; only dispatch fans out to its
     * members.
     */
    override fun isTrackedUrl(url: String): Boolean {
        return false
    }

    override fun parseParams(objectId: String): Map<String, String> {
        return emptyMap()
    }

    /**
     * Returns a Deferred that completes once every member tracker's Deferred has completed.
     */
    override suspend fun dispatchEvents(events: List<AdvertisingEvent>): Deferred<Any> {
        logger.debug { "Start sending tracker group event..." }
        return CoroutineScope(dispatcher).async {
            logger.debug { "Let's go dispatch tracker group event..." }
            val trackerAsync = mutableListOf<Deferred<Any>>()

            for (tracker in trackers) {
                tracker.dispatchEvents(events)?.let {
                    trackerAsync.add(it)
                }
            }

            // If any member's Deferred fails, awaitAll throws and the group's Deferred fails as
            // well.
            trackerAsync.awaitAll()

            logger.debug { "Tracker group event dispatched" }
        }
    }

}
