/*
 * Wraps one run of a python ad server for a test. The constructor starts the process, reads its
 * URL from the first stdout line and prepares Robolectric's app; received and count query the
 * server's record of requests; close tears everything down. The companion holds the helpers the
 * tests share: initialize waits for the SDK's listener, network fakes connectivity changes until
 * the SDK's monitor follows, and eventually is the polling loop both use. One instance must be
 * closed before the next is made, because the system property and AppContainer fields it touches
 * are process-wide.
 */
package io.tormera.sdk

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlinx.coroutines.CoroutineDispatcher
import java.net.URL
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Runs stubs/adserver/server.py on a free port for one test, points the SDK's hosts at it, reads
 * back what it received, and on close cleans the SDK up and drops its components cached for that test.
 */
internal class StandInServer(apiKey: String = API_KEY) : AutoCloseable {
    /**
     * Port 0 lets the server choose a free port, and its error output is discarded so that only
     * its own lines arrive on stdout.
     */
    private val process = ProcessBuilder("python3", "stubs/adserver/server.py", "--port", "0", "--api-key", apiKey)
        .redirectError(ProcessBuilder.Redirect.DISCARD)
        .start()

    /**
     * Blocks until the server prints its first line, so the URL is known and the server is
     * listening before anything is sent.
     */
    val url: String = process.inputStream.bufferedReader().readLine().removePrefix("listening on ")

    init {
        // Runs before the SDK is touched, so Compose state changes in this test are dispatched
        // again.
        rearmComposeDispatcher()
        System.setProperty(SERVER_PROPERTY, url)
        val context = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
        // The device's id, which Robolectric leaves unset.
        android.provider.Settings.Secure.putString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "android-1")
        // Android creates the merged manifest's providers as the app starts; Robolectric leaves it to the
        // run. androidx.startup's runs the libraries' initializers: ProcessLifecycleOwner follows the
        // app's activities (once a JVM: the initializers are process-wide).
        org.robolectric.Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "${context.packageName}.androidx-startup")
    }

    /**
     * Each call asks the server again, so a later count also sees the requests that arrived since
     * the last one.
     */
    fun received(): JsonObject = JsonParser.parseString(URL("$url/received").readText()).asJsonObject

    /**
     * For example, after one manifest fetch, count("manifest") is 1.
     */
    fun count(kind: String): Int = received().getAsJsonArray(kind).size()

    override fun close() {
        // Cleanup comes first, while the server, the property and the cached components are all
        // still in place.
        TormeraAds.cleanup()
        System.clearProperty(SERVER_PROPERTY)
        // The SDK's cached components belong to this test's app context; the next test builds anew.
        AppContainer.storage = null
        AppContainer.networkMonitor = null
        AppContainer.identifiers = null
        AppContainer.configProvider = null
        AppContainer.repository = null
        // waitFor ensures the process has ended before the next test starts its own.
        process.destroy()
        process.waitFor()
    }

    /**
     * Robolectric clears the main looper after each test. A Compose UI dispatch posted just then is
     * lost with it, and the process-wide AndroidUiDispatcher stays marked as scheduled, so no state
     * change would apply in the next test of the class. This marks it free and dispatches again.
     */
    private fun rearmComposeDispatcher() {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as CoroutineDispatcher
        for (flag in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) {
            // Both fields are private to the dispatcher's class, hence the reflection; a field
            // missing under these names makes getDeclaredField throw NoSuchFieldException.
            dispatcher.javaClass.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(dispatcher, false)
        }
        // An empty runnable is enough to post a fresh dispatch.
        dispatcher.dispatch(EmptyCoroutineContext, Runnable {})
    }

    companion object {
        const val API_KEY = "0123456789abcdef"

        /** TormeraAds.initialize with the stand-in's key, as an app calls it, until onInitialized. */
        fun initialize(context: android.content.Context) {
            var done = false
            TormeraAds.initialize(context, API_KEY, object : InitializationListener {
                override fun onInitialized() { done = true }
                // onInitFailed rethrows the error on whatever thread the SDK calls it from, and
                // done then stays false.
                override fun onInitFailed(error: InitError) = throw error
            })
            eventually { done }
        }

        /** Loses or regains the device's network as Android reports it, until the SDK's monitor follows. */
        fun network(context: android.content.Context, available: Boolean) {
            val connectivity = context.getSystemService(android.net.ConnectivityManager::class.java)!!
            // Throws if Robolectric reports no active network.
            val network = connectivity.activeNetwork!!
            // Every registered callback hears the change, the SDK's included;
            // onCapabilitiesChanged with the current capabilities stands for the network coming
            // back.
            org.robolectric.Shadows.shadowOf(connectivity).networkCallbacks.forEach {
                if (available) it.onCapabilitiesChanged(network, connectivity.getNetworkCapabilities(network)!!) else it.onLost(network)
            }
            eventually { AppContainer.networkMonitor!!.currentState().connected == available }
        }

        /** Polls until the condition holds, for work the SDK does on its own threads. */
        fun eventually(timeoutMs: Long = 10_000, condition: () -> Boolean) {
            // For example, the default of 10 000 ms with 50 ms pauses allows about 200 checks
            // before check throws IllegalStateException with this message.
            val end = System.currentTimeMillis() + timeoutMs
            // The condition is tested first, so one that already holds returns at once without
            // idling the looper.
            while (!condition()) {
                check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
                // Runs work posted to the main looper, such as listener callbacks, which
                // Robolectric leaves waiting while the test thread loops.
                org.robolectric.shadows.ShadowLooper.idleMainLooper()
                Thread.sleep(50)
            }
        }
    }
}
