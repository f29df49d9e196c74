/*
 * Checks that a background and foreground round trip of the host activity makes the SDK fetch its
 * manifest again. StandInServer counts the requests it receives.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import io.tormera.sdk.StandInServer.Companion.eventually
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The SDK following the host app's lifecycle, as the merged manifest's androidx.startup provider
 * hands it on; the one test of its JVM, so that ProcessLifecycleOwner follows this test's app.
 */
@RunWith(RobolectricTestRunner::class)
class AppLifecycleTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = StandInServer()

    @After
    fun stop() = server.close()

    @Test
    fun theManifestIsFetchedAgainWhenTheAppComesBackToTheForeground() {
        val host = Robolectric.buildActivity(Activity::class.java).setup()
        StandInServer.initialize(context)

        host.pause().stop()
        // One second of the main looper lets the move to the background settle before the first
        // count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Exactly one fetch so far, the one made at initialization; going to the background did
        // not add another.
        assertEquals(1, server.count("manifest"))
        host.start().resume()
        // The second fetch is asynchronous, so it is polled until the count reaches exactly 2.
        eventually { server.count("manifest") == 2 }
    }
}
