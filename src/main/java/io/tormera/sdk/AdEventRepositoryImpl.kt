/*
 * Keeps tracking events for shown ads in a local database and reads them back as AdvertisingEvent
 * values. Each save builds one row per tracking URL, with a JSON payload made from fixed default
 * fields plus the enricher's output. Save, deleteEvents and dispose run their database work in a
 * new coroutine scope on ioDispatcher and return before that work finishes. Only events() waits,
 * as a suspend call that converts stored rows back, while observeEvents passes change callbacks
 * straight to the database.
 */
package io.tormera.sdk

import android.content.Context
import com.google.gson.Gson
import io.tormera.sdk.internal.storage.database.StorableAdvertisingEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Date
import java.util.UUID

internal class AdEventRepositoryImpl(
    private val context: Context,
    private val database: BaseRepository<StorableAdvertisingEvent>,
    private val idProvider: AdIdentifiers,
    private val enricher: PayloadEnricher,
    private val logger: Logger,
    private val ioDispatcher: CoroutineDispatcher
) : AdEventRepository {

    override fun save(
        event: TrackingEvent,
        ad: ShowableAd,
        connectionState: ConnectionState?,
        clickSource: ClickSource?
    ) {
        // Delegates to the lower-level save, taking the ad type, advertisement and object id from
        // the ad itself.
        save(
            event,
            ad.type,
            ad.advertising,
            ad.objectId,
            connectionState,
            clickSource
        )
    }

    override fun dispose() {
        logger.debug { "dispose" }
        // Each call creates a fresh scope and keeps no Job, so callers cannot wait for or cancel
        // the clear.
        CoroutineScope(ioDispatcher)
            .launch {
                logger.debug { "database clear" }
                database.clear()
            }
    }

    /**
     * Rows whose stored eventType matches no TrackingEvent lowercaseName are dropped, not returned.
     */
    override suspend fun events(): List<AdvertisingEvent> {
        logger.debug { "getAll" }

        return database.getAll().mapNotNull { storable ->
            TrackingEvent.entries.firstOrNull { it.lowercaseName == storable.eventType }?.let {
                // The timestamp is stored as epoch milliseconds and turned back into an ISO 8601
                // string here.
                AdvertisingEvent(
                    id = storable.id,
                    adId = storable.adId,
                    timestamp = Date(storable.timestamp).formatIso8601(),
                    eventType = it,
                    tracker = storable.tracker,
                    payload = storable.payload,
                    sessionId = storable.sessionId,
                    cookieId = storable.cookieId,
                )
            }
        }
    }

    override fun save(
        event: TrackingEvent,
        adType: AdType,
        advertising: Advertisement,
        objectId: String,
        connectionState: ConnectionState?,
        clickSource: ClickSource?
    ) {
        logger.debug { "cacheEvent type=$event adId=${advertising.adId}" }
        // Taken on the calling thread before launching, so the stored time and the payload
        // timestamp reflect when save was called rather than when the coroutine ran; both come
        // from this one Date.
        val timestamp = Date()

        CoroutineScope(ioDispatcher)
            .launch {
                // One row is built per URL, so an event with no URLs for this advertisement
                // inserts an empty array.
                val urls = advertising.getTrackingUrls(event)
                val sessionId = idProvider.session.sessionId
                val cookieId = idProvider.cookie.clientId

                val payload = enricher.buildPayload(
                    context = context,
                    eventObjectType = adType,
                    advertisement = advertising,
                    eventObjectId = objectId,
                    sourceOverride = connectionState,
                    clickSource = clickSource,
                    timestamp = timestamp.formatIso8601()
                )

                // With map plus, the right-hand map wins on duplicate keys, so an enricher value
                // such as "city" replaces the "None" default written here.
                val storablePayload = mapOf(
                    "tracker_type" to event.lowercaseName,
                    "do_not_track" to "true",
                    "app_version" to "None",
                    "isp" to "None",
                    "city" to "None"
                ) + payload

                val gson = Gson()
                // Every row gets the same serialized payload and shares the ad id, timestamp and
                // event type, but has its own random UUID and its own tracker URL.
                val events = urls.map {
                    StorableAdvertisingEvent(
                        id = UUID.randomUUID().toString(),
                        adId = advertising.adId,
                        timestamp = timestamp.time,
                        eventType = event.lowercaseName,
                        tracker = it,
                        payload = gson.toJson(storablePayload),
                        sessionId = sessionId,
                        cookieId = cookieId,
                    )
                }

                logger.debug { "inserting tracked $event events into the database" }
                database.insert(events.toTypedArray())
            }
    }

    override fun deleteEvents(ids: List<String>) {
        // The ids are joined once, outside the coroutine, and reused by both log lines.
        val idsJoined = ids.joinToString()
        logger.debug { "database delete storable events [${idsJoined}]" }
        CoroutineScope(ioDispatcher)
            .launch {
                logger.debug { "database delete storable events [${idsJoined}]" }
                database.deleteMultipleByIds(ids = ids)
            }
    }

    override fun observeEvents(changed: () -> Unit): Observation {
        logger.debug { "observeEvents" }
        // Passing the row class limits the observation to stored advertising events.
        return database.observe(StorableAdvertisingEvent::class.java, changed)
    }
}
