/*
 * Uploads stored advertising events to their tracker URLs once a count or age threshold is met.
 * dispatchEvents reads the thresholds from the stored manifest and decides whether to send. If so,
 * it groups the uploadable events by URL, splits each group into batches and sends them
 * concurrently through sendBatch on the IO dispatcher. Each batch is deleted from the repository
 * only after its request completes.
 */
package io.tormera.sdk

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal class AdEventTracker(
    private val apiKey: String,
    private val httpClient: ResourceLoader,
    private val repository: AdEventRepositoryProvider,
    private val storage: ManifestStore,
    private val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher,
) : TrackingEndpoint {

    override suspend fun dispatchEvents(events: List<AdvertisingEvent>): Job? {
        // Only events whose tracker URL passes isSdkHostUrl are uploaded; the timeout check below
        // still looks at the last event of the full list.
        val uploadEvents = events.filter { it.tracker.isSdkHostUrl() }
        // Without a tracker section in the stored manifest, a fixed default config is used.
        val config = storage.manifestConfig?.manifest?.config?.tracker
            ?: TrackerConfigDto(10, 20)
        // With a limit of 10, ten uploadable events are enough to trigger sending.
        val sizeReached = uploadEvents.size >= config.limit
        // the timeout (in minutes) counts from the last event's timestamp
        val timeReached = if (events.isEmpty()) {
            false
        } else {
            val calendar = Calendar.getInstance(Locale.ENGLISH)
            // A timeout of 20 becomes 1,200,000 ms added to the last event's parsed time.
            calendar.timeInMillis = config.timeout * 60 * 1000 + events.last().timestamp.parseIso8601().time
            Date().after(calendar.time)
        }
        // Null tells the caller that nothing was launched.
        if (!(sizeReached || timeReached)) return null
        val groupedByEndpoint = uploadEvents.groupBy { it.tracker }
        // Old events with no uploadable tracker still lead to no upload.
        if (groupedByEndpoint.isEmpty()) return null
        // The scope is fresh, so the work is not cancelled with the caller; callers wait on the
        // returned Job.
        val job = CoroutineScope(ioDispatcher).launch {
            val batches = groupedByEndpoint
                .flatMap { entry ->
                    entry.value.chunked(BATCH_SIZE)
                        .map { batch ->
                            async(ioDispatcher) {
                                // Exceptions are swallowed per batch, so awaitAll below never
                                // fails because of a send error.
                                try {
                                    sendBatch(entry.key, batch)
                                    // Deletion runs only after sendBatch returns without throwing,
                                    // so a failed batch stays stored for a later call.
                                    repository.getAdEventRepository().deleteEvents(batch.map { it.id })
                                } catch (ex: Exception) {
                                    // a failed batch is left unmarked
                                }
                            }
                        }
                }
            batches.awaitAll()
        }
        return job
    }

    private suspend fun sendBatch(url: String, events: List<AdvertisingEvent>) {
        val mappedEvents = events
            .map {
                // Gson parses the payload string into a generic object, so it is sent as nested
                // JSON rather than a quoted string.
                TrackerEvent(
                    id = it.id,
                    trackerType = it.eventType.lowercaseName,
                    timestamp = it.timestamp,
                    sessionId = it.sessionId,
                    cookieId = it.cookieId,
                    payload = Gson().fromJson(it.payload, Any::class.java)
                )
            }
        val headers = mapOf(
            "Content-Type" to "application/json",
            "Accept" to "application/json",
            "apiKey" to apiKey
        )
        // The mapped list is the request body, and the request has no query parameters.
        httpClient.makeRequest(HttpRequestBuilder(url, emptyMap(), headers, mappedEvents).toRequest())
    }

    override fun isTrackedUrl(url: String): Boolean = url.isSdkHostUrl()

    /**
     * Returns an empty map for every id.
     */
    override fun parseParams(objectId: String): Map<String, String> {
        return emptyMap()
    }

    private companion object {
        /**
         * For example, 450 events for one URL go out as batches of 200, 200 and 50.
         */
        const val BATCH_SIZE = 200
    }
}

/**
 * The SerializedName keys set the snake_case field names of the uploaded JSON.
 */
private class TrackerEvent(
    @SerializedName("id") val id: String,
    @SerializedName("tracker_type") val trackerType: String,
    @SerializedName("timestamp") val timestamp: String,
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("cookie_id") val cookieId: String,
    @SerializedName("payload") val payload: Any,
)
