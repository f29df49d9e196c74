/*
 * Fans one batch of advertising events out to every member tracker on the given dispatcher and
 * returns one Deferred that completes after every job the members hand back has finished. The
 * group claims no URLs and parses no params itself, so it only forwards work to its members.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll

internal class AdTrackerGroup(
    private val trackers: List<TrackingEndpoint>,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher
) : TrackingEndpoint {
    override fun isTrackedUrl(url: String): Boolean {
        return false
    }

    override fun parseParams(objectId: String): Map<String, String> {
        return emptyMap()
    }

    /**
     * Members are called one after another inside the async block, and only their returned jobs
     * run side by side. An empty tracker list completes at once.
     */
    override suspend fun dispatchEvents(events: List<AdvertisingEvent>): Deferred<Any> {
        logger.debug { "Start sending tracker group event..." }
        return CoroutineScope(dispatcher).async {
            logger.debug { "Let's go dispatch tracker group event..." }
            val trackerAsync = mutableListOf<Job>()

            for (tracker in trackers) {
                tracker.dispatchEvents(events)?.let {
                    trackerAsync.add(it)
                }
            }

            // Each member catches its own request failures, so joinAll waits for every member.
            trackerAsync.joinAll()

            logger.debug { "Tracker group event dispatched" }
        }
    }

}
