/*
 * Drives TormeraAds.initialize against StandInServer, then polls through eventually for what the
 * SDK's background work produces: files under filesDir/tormera, emptied local stores, and the
 * requests the server records per kind in its received() JSON. JUnit creates a fresh instance for
 * each test, so each test gets its own server from the field initializer. stop closes that server,
 * which also cleans the SDK up and drops AppContainer's cached components, so the next test starts
 * from nothing. One test builds its own synchronizers around failing endpoints, and one checks
 * host matching without any network.
 */
package io.tormera.sdk

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import io.tormera.sdk.StandInServer.Companion.eventually
import io.tormera.sdk.internal.monitor.AppStateMonitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.IOException

/**
 * The work that runs by itself once TormeraAds.initialize has joined the SDK, against the stand-in
 * ad server: the manifest and its files, the analytics and tracking uploads, the refresh.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkSyncTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = StandInServer()

    @After
    fun stop() = server.close()

    private fun initialize() = StandInServer.initialize(context)

    @Test
    fun manifestAndItsFilesAreStoredAndFetchedAgainWhenTheNetworkReturns() {
        initialize()
        // Waits until the manifest's files are downloaded; an icon file appearing in the folder is
        // the sign.
        eventually { File(context.filesDir, "tormera").list()!!.any { it.endsWith("icon-1.png") } }
        assertEquals("com.example.host", AppContainer.storage!!.manifestConfig!!.manifest.meta.appStoreId)
        // The server keeps each request body under its kind, and the first manifest request must
        // carry the key the SDK was given.
        val request = server.received().getAsJsonArray("manifest")[0].asJsonObject
        assertEquals(StandInServer.API_KEY, request["apiKey"].asString)

        StandInServer.network(context, available = false)
        // network returns only once the SDK's monitor reports offline, so this count is taken
        // after the loss; going offline must not cause another manifest request.
        assertEquals(1, server.count("manifest"))
        StandInServer.network(context, available = true)
        // Regaining the network makes the SDK fetch the manifest again, which gives the second
        // request.
        eventually { server.count("manifest") == 2 }
    }

    @Test
    fun storedAnalyticsEventsAreUploadedAndRemoved() {
        initialize()
        val analytics = AppContainer.repository!!.analyticEventRepository
        // Both must hold: initialize_success reached the server, and the local analytics store was
        // emptied after the upload.
        eventually { server.received().toString().contains("initialize_success") && runBlocking { analytics.fetchItems() }.isEmpty() }
        // Each entry of the analytics array is one uploaded batch, so the batches are flattened
        // before looking for the event.
        assertTrue(server.received().getAsJsonArray("analytics").flatMap { it.asJsonArray }.any { it.asJsonObject["event_type"].asString == "manifest_fetch_success" })
    }

    @Test
    fun trackingEventsReachTheSdkTrackerAndThePixelWithItsMacrosReplaced() = runBlocking {
        initialize()
        val hub = AppContainer.repository!!
        val ad = hub.advertisingRepository.ads().first { it.adId == "ad-1" }

        // An impression goes to the ad's pixel URL at once, with its macros filled from the saved
        // values such as the click id.
        hub.adEventRepository.save(TrackingEvent.IMPRESSION, AdType.REWARDED, ad, "click-42", null, null)
        eventually { server.count("pixels") == 1 }
        val pixel = server.received().getAsJsonArray("pixels")[0].asJsonObject["query"].toString()
        // No brace is left in the query, so every macro placeholder was replaced; the query itself
        // is the failure message.
        assertTrue(pixel, pixel.contains("click-42") && !pixel.contains("{"))
        // The SDK's own tracker waits for the manifest's batch limit of two.
        assertEquals(0, server.count("tracker"))

        hub.adEventRepository.save(TrackingEvent.VIDEO_START, AdType.REWARDED, ad, "click-42", null, null)
        // The second event brings the count to the batch limit of two, so one tracker request goes
        // out and the stored ad events are removed.
        eventually { server.count("tracker") == 1 && runBlocking { hub.adEventRepository.events().isEmpty() } }
    }

    @Test
    fun aFailedAnalyticsOrTrackingSyncDoesNotHoldBackTheNextOne() = runBlocking {
        initialize()
        val hub = AppContainer.repository!!
        val logger = Logger("test")
        val appState = AppStateMonitor(logger, Dispatchers.Main, ProcessLifecycleOwner.get())
        // The synchronizers below work on the repositories that initialize filled, and their
        // endpoints replace the real uploads.
        val monitor = BreathMonitor(0L, AppContainer.networkMonitor!!, appState, hub.analyticEventRepository, logger)
        // Each upload fails the first time, as on a storage or network error.
        var uploads = 0
        val analytics = EventSynchronizer(monitor, hub.analyticEventRepository, object : AnalyticsTracker {
            override suspend fun track(events: List<AnalyticEvent>) { if (++uploads == 1) throw IOException("failed") }
        }, logger, Dispatchers.IO)
        var dispatches = 0
        val tracking = AdEventsSynchronizer(monitor, hub.adEventRepository, object : TrackingEndpoint {
            override fun isTrackedUrl(url: String) = true
            override fun parseParams(objectId: String): Map<String, String>? = null
            override suspend fun dispatchEvents(events: List<AdvertisingEvent>): Job? =
                if (++dispatches == 1) throw IOException("failed") else null
        }, logger, Dispatchers.IO)
        // Two rounds. runCatching keeps an exception thrown out of a synchronize call from ending
        // the test, and counts of 2 show that the second round still reached each endpoint after
        // the first one threw.
        repeat(2) {
            runCatching { analytics.asyncSynchronize(ConnectionType.WIFI) }
            runCatching { tracking.synchronize(ConnectionType.WIFI) }
        }
        assertEquals(2, uploads)
        assertEquals(2, dispatches)
    }

    @Test
    fun urlsWithoutAHostBelongToNoTracker() {
        for (url in listOf("about:blank", "mailto:ads@example.com", "/relative/path")) {
            // None of these has a host, so neither the SDK's own host check nor matching against a
            // tracker's name may accept them.
            assertFalse(url.isSdkHostUrl() || url.hostMatches("adjust"))
        }
    }
}
