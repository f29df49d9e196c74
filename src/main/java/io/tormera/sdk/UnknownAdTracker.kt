/*
 * Sends tracking pings for ad events whose tracker URL belongs to none of the SDK host, appsflyer
 * or adjust. dispatchEvents filters the events and returns null when none match. Otherwise it
 * launches one job that runs an async ping per event in parallel. Each ping fills device, OS,
 * advertising-id, android-id and click-id tokens into the tracker URL, requests it and deletes the
 * event once the request succeeds. Failed events stay stored for a later dispatch.
 */
package io.tormera.sdk

import android.os.Build
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class UnknownAdTracker(
    private val idProvider: AdIdentifiers,
    private val httpClient: ResourceLoader,
    private val repository: AdEventRepositoryProvider,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
) : TrackingEndpoint {

    /**
     * No parameters are parsed here; every object id gives an empty map.
     */
    override fun parseParams(objectId: String): Map<String, String> = emptyMap()

    /**
     * Only URLs outside Tormera, AppsFlyer and Adjust domains are handled here.
     */
    override fun isTrackedUrl(url: String) =
        !url.isSdkHostUrl() && !url.hostMatches("appsflyer") && !url.hostMatches("adjust")

    override suspend fun dispatchEvents(events: List<AdvertisingEvent>): Job? {
        logger.d("track")
        val unknownEvents = events.filter { isTrackedUrl(it.tracker) }

        if (unknownEvents.isEmpty()) {
            logger.d("trackAdsNoUrls")
            return null
        }
        // The returned job finishes only after every per-event ping has been awaited, so callers
        // can join it to wait for the whole batch.
        val scope = CoroutineScope(dispatcher)
        return scope.launch {
            logger.d("parsingTrackingLinks")
            val jobs = unknownEvents.map { event ->
                async(dispatcher) {
                    logger.d("trackAds - id = ${event.id}")

                    val advertisingId = idProvider.advertisingId.getAdvertisingId()
                    val androidId = idProvider.androidId.androidId
                    // Stays empty when the payload is not JSON or lacks event_object_id, so the
                    // {click_id} token is filled with an empty string.
                    var objectId = ""
                    try {
                        val objectData = JSONObject(event.payload)
                        objectId = objectData.getString("event_object_id")
                    } catch (e: Exception) {
                    }
                    // Keys keep their braces, so a tracker such as
                    // ".../t?m={device_model}&g={gaid}" gets those exact tokens filled in.
                    val macros = mapOf(
                        "{device_model}" to DeviceInfo.model,
                        "{os_version}"   to Build.VERSION.RELEASE.toString(),
                        "{gaid}"         to advertisingId,
                        "{click_id}"     to objectId,
                        "{android_id}"   to androidId
                    )
                    val resolved = replaceMacros(event.tracker, macros)
                    val success = try {
                        val request = HttpRequestBuilder(url = resolved).toRequest()
                        // The response is closed at once; only whether the request throws decides
                        // success.
                        httpClient.makeFileRequest(request).close()
                        true
                    } catch (e: Exception) { false }
                    // Only a successful ping removes the event from the repository. A failed
                    // delete is just logged, and the event stays stored.
                    if (success) {
                        try {
                            logger.d("markAsTracked - id = ${event.id}")
                            repository.getAdEventRepository().deleteEvents(listOf(event.id))
                        } catch (e: Exception) {
                            logger.d("markError - id = ${event.id}")
                        }
                    } else {
                        logger.d("urlLoadError - id = ${event.id}")
                    }
                }
            }

            jobs.awaitAll()
            logger.d("tracked")
        }
    }
}
