package io.tormera.sdk

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import io.tormera.sdk.StandInServer.Companion.eventually
import io.tormera.sdk.internal.monitor.AppStateMonitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The network side joined as TormeraAds.initialize joins it, against the stand-in ad server.
 */
@RunWith(RobolectricTestRunner::class)
class NetworkSyncTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = StandInServer()

    @After
    fun stop() = server.close()

    private inner class Sdk(apiKey: String = StandInServer.API_KEY) {
        val networkMonitor = AppContainer.providers.getNetworkMonitor(context)
        val hub = AppContainer.providers.getRepository(context)
        val storage = AppContainer.providers.getStorage(context)
        val ids = AppContainer.providers.getAppComponents(context)
        val http = OkHttpNetworkClient(
            networkMonitor, Logger("http"),
            OkHttpClient.Builder().addInterceptor(NetworkCheckInterceptor(networkMonitor)).build(),
        )
        val files = AndroidFileSystem(context, Logger("files"))
        val imageCache = DiskImageCache(files, Logger("images"))
        val imageLoader = RemoteImageLoader(http, imageCache, Logger("images"))
        val cleaner = AdAssetCacheCleanerImpl(DiskAssetCache(files, Logger("cache")), imageCache, hub.eventStore, hub.rewardStore, Logger("cleaner"))
        val appStateMonitor = AppStateMonitor(Logger("appState"), Dispatchers.Main, ProcessLifecycleOwner.get())
        val breathMonitor = BreathMonitor(AppContainer.startTimeMs, networkMonitor, appStateMonitor, hub.playback, Logger("breath"))
        val trackers = listOf(
            AdEventTracker(apiKey, http, hub, storage, Logger("api"), Dispatchers.IO),
            AppsflyerAdTracker(ids, http, hub, Logger("appsflyer"), Dispatchers.IO),
            AdjustAdTracker(ids, http, hub, Logger("adjust"), Dispatchers.IO),
            UnknownAdTracker(ids, http, hub, Logger("other"), Dispatchers.IO),
        )
        val assetLoader = RemoteAdAssetLoader(RemoteAssetLoader(http, DiskAssetCache(files, Logger("cache")), Logger("assets")), imageLoader, Logger("ads"), Dispatchers.IO)
        val interactor = ManifestInteractor(
            context, ManifestService(apiKey, hub, http, Logger("manifest")), hub, storage, cleaner,
            AppSheetCache(trackers, appStateMonitor, Logger("sheets")), assetLoader, Logger("interactor"), Dispatchers.IO,
        )
    }

    @Test
    fun manifestIsFetchedAndItsAdsAndFilesStored() = runBlocking {
        val sdk = Sdk()
        sdk.interactor.initialise {}

        val ads = sdk.hub.eventStore.ads()
        assertEquals(listOf("ad-1", "ad-2"), ads.map { it.adId }.sorted())
        val video = (ads.first { it.adId == "ad-1" }.asset as Advertisement.AssetState.Loaded).assetPath
        assertEquals(4096L, File(context.filesDir, "tormera/$video").length())
        eventually { File(context.filesDir, "tormera").list()!!.any { it.endsWith("icon-1.png") } }
        assertEquals("com.example.host", sdk.storage.source!!.manifest.meta.appStoreId)

        val request = server.received().getAsJsonArray("manifest")[0].asJsonObject
        assertEquals(StandInServer.API_KEY, request["apiKey"].asString)
        assertTrue(sdk.hub.playback.fetchItems().any { it.name == "manifest_fetch_success" })
    }

    @Test
    fun refusedKeyFailsTheLoadAndStoresNothing() = runBlocking {
        val sdk = Sdk(apiKey = "fedcba9876543210")
        try {
            sdk.interactor.initialise {}
            fail("a refused key must fail the load")
        } catch (e: NetworkException) {
            assertEquals(NetworkException.ErrorType.UNACCEPTABLE_STATUS_CODE, e.errorType)
        }
        assertTrue(sdk.hub.eventStore.ads().isEmpty())
        assertEquals(null, sdk.storage.source)
        eventually { runBlocking { sdk.hub.playback.fetchItems().any { it.name == "manifest_fetch_failed" } } }
    }

    @Test
    fun storedAnalyticsEventsAreUploadedAndRemoved() = runBlocking {
        val sdk = Sdk()
        sdk.interactor.initialise {}
        val uploader = TormeraAnalyticsTracker(StandInServer.API_KEY, sdk.http, sdk.hub, sdk.storage, Logger("uploader"), Dispatchers.IO)
        EventSynchronizer(sdk.breathMonitor, sdk.hub.playback, uploader, Logger("sync"), Dispatchers.IO).start()

        sdk.hub.playback.play(AnalyticEventMeta("initialize_attempt"))
        eventually { server.count("analytics") > 0 && runBlocking { sdk.hub.playback.fetchItems().isEmpty() } }
        val sent = server.received().getAsJsonArray("analytics")[0].asJsonArray
        assertTrue(sent.any { it.asJsonObject["event_type"].asString == "manifest_fetch_success" })
    }

    @Test
    fun trackingEventsReachTheSdkTrackerAndThePixelWithItsMacrosReplaced() = runBlocking {
        val sdk = Sdk()
        sdk.interactor.initialise {}
        val ad = sdk.hub.eventStore.ads().first { it.adId == "ad-1" }
        val group = AdTrackerGroup(sdk.trackers, Logger("trackers"), Dispatchers.IO)
        AdEventsSynchronizer(sdk.breathMonitor, sdk.hub.repository, group, Logger("sync"), Dispatchers.IO).start()

        sdk.hub.repository.save(VideoEvent.IMPRESSION, AdType.REWARDED, ad, "click-42", null, null)
        eventually { server.count("pixels") == 1 }
        val pixel = server.received().getAsJsonArray("pixels")[0].asJsonObject["query"].toString()
        assertTrue(pixel, pixel.contains("click-42") && !pixel.contains("{"))
        // The SDK's own tracker waits for the manifest's batch limit of two.
        assertEquals(0, server.count("tracker"))

        sdk.hub.repository.save(VideoEvent.VIDEO_START, AdType.REWARDED, ad, "click-42", null, null)
        eventually { server.count("tracker") == 1 && runBlocking { sdk.hub.repository.events().isEmpty() } }
    }

    @Test
    fun manifestSyncSkipsWhileOfflineOrBusy() = runBlocking {
        val sdk = Sdk()
        val synchronizer = ManifestSynchronizer(sdk.interactor, sdk.breathMonitor, Logger("sync"), Dispatchers.IO)
        synchronizer.asyncFetch(EventType.NETWORK_STATE_CHANGE, null)
        synchronizer.busy.set(true)
        synchronizer.asyncFetch(EventType.NETWORK_STATE_CHANGE, ConnectionType.WIFI)
        assertEquals(0, server.count("manifest"))

        synchronizer.busy.set(false)
        synchronizer.asyncFetch(EventType.NETWORK_STATE_CHANGE, ConnectionType.WIFI)
        assertEquals(1, server.count("manifest"))
        assertEquals(false, synchronizer.busy.get())
    }
}
