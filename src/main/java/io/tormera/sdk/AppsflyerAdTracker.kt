/*
 * Sends stored advertising events whose tracker URL host matches "appsflyer". Device values are
 * filled into the tracker URL's placeholders and a request is made to the result. Each event is
 * sent in its own async task inside one launched job, and dispatchEvents returns that job. An
 * event is deleted from the event repository only after its request succeeds. A failed event is
 * logged and left stored.
 */
package io.tormera.sdk

import android.os.Build
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class AppsflyerAdTracker(
    private val idProvider: AdIdentifiers,
    private val httpClient: ResourceLoader,
    private val repository: AdEventRepositoryProvider,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher
) : TrackingEndpoint {

    override fun isTrackedUrl(url: String): Boolean {
        return url.hostMatches("appsflyer")
    }

    /**
     * The referrer prefix is already percent-encoded, and objectId is appended to it as given.
     */
    override fun parseParams(objectId: String): Map<String, String> {
        return mapOf("referrer" to "af_ref%3Dexamplesdk_int_" + objectId)
    }

    override suspend fun dispatchEvents(events: List<AdvertisingEvent>): Job? {
        val validEvents = events
            .filter { it.tracker.hostMatches("appsflyer") }

        // With no matching events no job is started, and the caller gets null instead of a Job.
        if (validEvents.isEmpty()) return null

        // A fresh scope is made on each call, so the job is not a child of the caller's coroutine.
        // It finishes only when every per-event send has completed.
        return CoroutineScope(dispatcher).launch {
            validEvents
                .map {
                    async(dispatcher) {
                        sendEvent(it)
                    }
                }
                .joinAll()
        }
    }

    private suspend fun sendEvent(event: AdvertisingEvent) {
        logger.d("[AAdT] sending model request: ${event.id}")

        val ifa = idProvider.advertisingId.getAdvertisingId()
        val androidId = idProvider.androidId.androidId
        var clickId = ""

        try {
            // The payload is parsed as JSON. A bad payload or a missing "event_object_id" key
            // throws here.
            val params = JSONObject(event.payload)
            clickId = params.getString("event_object_id")
        } catch (ex: Exception) {
            // the click id is optional; an empty one is sent instead
        }

        // Keys are the placeholders exactly as they appear in the tracker URL, braces included.
        val replacement = mapOf(
            "{device_model}" to DeviceInfo.model,
            "{os_version}" to Build.VERSION.RELEASE.toString(),
            "{gaid}" to ifa,
            "{click_id}" to clickId,
            "{android_id}" to androidId
        )

        val trackUrl =
            replaceMacros(event.tracker, replacement)

        try {
            httpClient
                .makeFileRequest(HttpRequestBuilder(trackUrl).toRequest()).close()

            logger.d("[AAdT] sending model success: ${event.id}")
            repository
                .getAdEventRepository()
                .deleteEvents(listOf(event.id))
        } catch (ex: Exception) {
            // The exception is caught here, so one failed send does not reach the shared launch
            // job. The event stays in the repository.
            logger.e("[AAdT] sending model error: ${event.id}", ex)
        }
    }

}
