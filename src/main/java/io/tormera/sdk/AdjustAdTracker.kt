/*
 * Sends stored advertising events to one tracker host. Matching events are fired in parallel, and
 * each one's {gaid}, {click_id} and {android_id} macros are filled in first. Each event is deleted
 * from the repository only after its request completes. parseParams supplies the referrer for
 * click URLs that isTrackedUrl accepts.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class AdjustAdTracker(
    private val idProvider: AdIdentifiers,
    private val httpClient: ResourceLoader,
    private val repository: AdEventRepositoryProvider,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
) : TrackingEndpoint {
    override fun isTrackedUrl(url: String) = url.hostMatches("adjust")

    override fun parseParams(objectId: String) = mapOf(
        "referrer" to "adjust_external_click_id%3Dplaygap_$objectId"
    )

    /**
     * Returns null when no event matches; otherwise the Job completes once every per-event request
     * has finished, successfully or not.
     */
    override suspend fun dispatchEvents(events: List<AdvertisingEvent>): Job? {
        val adjustEvents = events.filter { it.tracker.hostMatches("adjust") }
        if (adjustEvents.isEmpty()) return null

        // The scope is built from the dispatcher alone, so this job is not a child of the caller's
        // coroutine.
        return CoroutineScope(dispatcher).launch {
            val jobs = adjustEvents.map { event ->
                async(dispatcher) {
                    val gaid = idProvider.advertisingId.getAdvertisingId()
                    val androidId = idProvider.androidId.androidId
                    // A payload that is not JSON or lacks event_object_id gives an empty click id.
                    val clickId = try {
                        JSONObject(event.payload).getString("event_object_id")
                    } catch (e: Exception) {
                        ""
                    }
                    val adjustMacros = mapOf(
                        "{gaid}" to gaid,
                        "{click_id}" to clickId,
                        "{android_id}" to androidId
                    )
                    val preparedUrl = replaceMacros(event.tracker, adjustMacros)
                    try {
                        httpClient.makeFileRequest(HttpRequestBuilder(preparedUrl).toRequest()).close()
                        // Deletion comes after the request, so an event whose request throws stays
                        // stored.
                        repository.getAdEventRepository().deleteEvents(listOf(event.id))
                    } catch (e: Exception) {
                        // a failed event stays untracked
                    }
                }
            }

            jobs.awaitAll()
        }
    }
}
