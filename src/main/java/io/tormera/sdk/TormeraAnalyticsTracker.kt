/*
 * On each track call, decides from the stored manifest's tracker config, or a built-in fallback,
 * whether the given events are due. Due events are posted in chunks of BATCH_SIZE, each in its own
 * async coroutine on ioDispatcher, and track waits for every chunk. Each chunk is deleted from the
 * event store only after its own post succeeds.
 */
package io.tormera.sdk

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Sends stored events once enough are queued or the oldest has waited long enough. Events that are
 * sent are then removed from the analytics event store.
 */
internal class TormeraAnalyticsTracker(
    private val apiKey: String,
    private val httpClient: ResourceLoader,
    private val repository: AnalyticEventRepositoryProvider,
    private val storage: ManifestStore,
    private val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher
) : AnalyticsTracker {

    private companion object {
        const val BATCH_SIZE = 200
        const val ANALYTICS_URL = "https://api.analytics-backend.example/api/v1/analytics/"
    }

    /**
     * This is the wire form of one event: the SerializedName keys set the JSON field names Gson
     * writes.
     */
    class AnalyticsEvent(
        @SerializedName("id") private val id: String,
        @SerializedName("event_type") private val eventType: String,
        @SerializedName("timestamp") private val timestamp: String,
        @SerializedName("session_id") private val sessionId: String,
        @SerializedName("cookie_id") private val cookieId: String,
        @SerializedName("payload") private val payload: Any
    )

    private suspend fun postEvents(events: List<AnalyticEvent>): Any? {
        /**
         * Each payload string is parsed by Gson into generic maps and lists, so it is sent as
         * nested JSON rather than as an escaped string. Malformed payload JSON throws here and
         * fails that batch.
         */
        val result = events.map {
            AnalyticsEvent(
                id = it.id,
                eventType = it.name.lowercase(),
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
        logger.debug { "request - url = $ANALYTICS_URL" }
        val httpRequest = HttpRequestBuilder(
            url = serverUrl(ANALYTICS_URL),
            body = result,
            headers = headers,
            parameters = mapOf()
        ).toRequest()
        return httpClient.makeRequest(httpRequest)
    }

    override suspend fun track(events: List<AnalyticEvent>) {
        logger.debug { "track - events received" }
        val config = storage.getManifestConfig()?.manifest?.config?.tracker ?: TrackerConfigDto(30L, 20)
        val isBatchSizeReached = events.size >= config.limit
        // Sending is due once the first event is older than the configured timeout (in minutes)
        val isTimeReached = if (events.isNotEmpty()) {
            // Minutes are turned into milliseconds and added to the first event's time. With a
            // first event at 10:00 and a timeout of 30, the send time is 10:30, so a call at 10:31
            // sends.
            val firstTime = config.timeout * 60 * 1000 + events.first().timestamp.parseIso8601().time
            val calendar: Calendar = Calendar.getInstance(Locale.ENGLISH)
            calendar.timeInMillis = firstTime
            val sendTime = calendar.time
            logger.debug { "track - send time = $sendTime" }
            val currentDate = Date()
            currentDate.after(sendTime)
        } else {
            false
        }
        // When neither condition holds, nothing is sent or deleted, and the events stay stored
        // until a later call meets one.
        if (isTimeReached.not() && isBatchSizeReached.not()) {
            logger.debug { "track postponed: events.size=${events.size}" }
            return
        }
        withContext(ioDispatcher) {
            // For example, 450 events become batches of 200, 200 and 50, which are posted
            // concurrently.
            events.chunked(BATCH_SIZE)
                .map { batch -> async(ioDispatcher) { sendBatch(batch) } }
                .awaitAll()
        }
        logger.debug { "track completed" }
    }

    private suspend fun sendBatch(batch: List<AnalyticEvent>) {
        val ids = batch.map { it.id }
        try {
            logger.debug { "batch: items=${batch.joinToString()}" }
            postEvents(batch)
            logger.debug { "batch sent" }
            // The response value is ignored. A throwing batch keeps its events stored without
            // stopping the other batches.
            repository.getAnalyticEventRepository().deleteEvents(ids)
        } catch (e: Exception) {
            logger.debug { "batch send failed" }
        }
        logger.debug { "batch finished" }
    }
}
