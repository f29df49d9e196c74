/*
 * Drives a full SDK integration inside Robolectric, acting as both the device and the user. Every
 * wait goes through until, which moves the Compose clock, the main looper and real time forward
 * together. The SDK's mixed work can progress that way: main-thread tasks, screen animations and
 * background threads. Screens the SDK opens are caught as intents started from the host, rebuilt
 * by startedFrom and tapped by test tag. Network loss is faked by calling the registered
 * connectivity callbacks directly. The device goes offline only after playback starts, and it
 * comes back before the reward is checked and claimed.
 */
package io.tormera.example

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import io.tormera.sdk.ClaimRewardError
import io.tormera.sdk.ClaimRewardsListener
import io.tormera.sdk.InitError
import io.tormera.sdk.InitializationListener
import io.tormera.sdk.PlaybackEvent
import io.tormera.sdk.ShowError
import io.tormera.sdk.ShowListener
import io.tormera.sdk.TormeraAds
import io.tormera.sdk.TormeraReward
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * An example, not a test: it plays the app that loads the SDK, under Robolectric, against the
 * stand-in ad server that the system property tormera.server names (README: "Example"). It
 * initializes, shows a rewarded ad to its end and closes it, with the device offline during the
 * video so that the reward is kept to claim, checks and claims the reward, and prints each
 * listener callback, then what the stand-in received. It asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleHostApp {
    // The user's taps on the SDK's screens.
    @get:Rule
    val user = createEmptyComposeRule()

    /**
     * Application context used for system services, Settings and the files directory the SDK
     * downloads into.
     */
    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * setup() takes the host through create, start and resume. Robolectric records the intents the
     * SDK starts from it instead of launching them.
     */
    private val host: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun say(line: String) = println("[host] $line")

    /** Lets the SDK's threads and the screen's clocks run until the condition holds. */
    private fun until(condition: () -> Boolean) {
        // The wait gives up after 15 s without failing, so a condition that never holds only
        // delays the run. Each pass moves the Compose clock and the main looper on by 100 ms, then
        // sleeps 20 ms of real time for the SDK's background threads.
        val end = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < end) {
            user.mainClock.advanceTimeBy(100)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /** What the system does with the activity intent the SDK starts from the given activity. */
    @Suppress("UNCHECKED_CAST")
    private fun startedFrom(activity: Activity): ActivityController<Activity> {
        // Peeking leaves the intent queued. Reading nextStartedActivity then removes it, so the
        // next call waits for the following screen.
        until { shadowOf(activity).peekNextStartedActivity() != null }
        val intent: Intent = shadowOf(activity).nextStartedActivity
        // The activity is built from the class named in the intent, with that same intent, and
        // taken to resumed. Its Compose content therefore exists before tap looks for tags.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    }

    /** The device's network going or coming back, as the system tells the apps' callbacks. */
    private fun network(available: Boolean) {
        // Both lookups use !!, so this throws if there is no connectivity service or no active
        // network.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetwork!!
        // Only callbacks registered before this call hear the change. Going offline sends onLost;
        // coming back sends onCapabilitiesChanged with the current capabilities.
        shadowOf(connectivity).networkCallbacks.forEach {
            if (available) it.onCapabilitiesChanged(network, connectivity.getNetworkCapabilities(network)!!) else it.onLost(network)
        }
        say(if (available) "device online" else "device offline")
    }

    private fun tap(tag: String) {
        // The node is awaited first because the SDK's screens compose after being started.
        // onNodeWithTag then needs exactly one node with the tag.
        until { user.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }
        user.onNodeWithTag(tag).performClick()
    }

    @Test
    fun run() {
        // The device's id, which Robolectric leaves unset.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "example-device")

        // Only onInitialized sets the flag. After onInitFailed, the wait below runs its full 15 s
        // and the run goes on anyway.
        var initialized = false
        TormeraAds.initialize(app, "0123456789abcdef", object : InitializationListener {
            override fun onInitialized() { say("onInitialized"); initialized = true }
            override fun onInitFailed(error: InitError) = say("onInitFailed ${error.type}")
        })
        until { initialized }

        // started flips on the first playback event. shown flips on either completion or failure,
        // so both endings release the wait once the ad is closed.
        var started = false
        var shown = false
        TormeraAds.showRewarded(host, object : ShowListener {
            override fun onShowImpression(impressionId: String) = say("onShowImpression")
            override fun onShowPlaybackEvent(event: PlaybackEvent) { say("onShowPlaybackEvent $event"); started = true }
            override fun onUserEarnedReward(reward: TormeraReward) = say("onUserEarnedReward ${reward.id}")
            override fun onShowCompleted() { say("onShowCompleted"); shown = true }
            override fun onShowFailed(error: ShowError) { say("onShowFailed ${error.type}"); shown = true }
        })
        // Only a peek: the intent stays queued for startedFrom. The downloaded files are
        // registered with the media player before the ad screen is built.
        until { shadowOf(host).peekNextStartedActivity() != null }
        // Robolectric's media player plays the downloaded videos once it knows their length.
        File(app.filesDir, "tormera").walk().filter { it.isFile }.forEach {
            // MediaInfo(3000, 0) gives each file a 3000 ms duration and no preparation delay, so a
            // video ends after 3 s of advanced clock.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.path), ShadowMediaPlayer.MediaInfo(3000, 0))
        }
        val ad = startedFrom(host)
        // Waiting for the first playback event makes the network loss fall during the video.
        until { started }
        network(available = false)
        // The video plays to its end; offline, the end card offers to claim the reward later.
        tap("claimLaterPortraitButton")
        // The ad activity is taken down as the system would after it closes, and only then is the
        // end of the show awaited.
        ad.pause().stop().destroy()
        until { shown }
        network(available = true)

        // checkRewards may return null, in which case both counts print as null.
        val rewards = TormeraAds.checkRewards()
        say("checkRewards: unclaimed ${rewards?.unclaimed}, claimed ${rewards?.claimed}")

        var closed = false
        TormeraAds.claimRewards(host, object : ClaimRewardsListener {
            override fun onRewardScreenShown() = say("onRewardScreenShown")
            override fun onUserClaimedReward(reward: TormeraReward) = say("onUserClaimedReward ${reward.id}")
            override fun onRewardScreenClosed() { say("onRewardScreenClosed"); closed = true }
            override fun onRewardScreenFailed(errorCode: ClaimRewardError) { say("onRewardScreenFailed ${errorCode.type}"); closed = true }
        })
        val claim = startedFrom(host)
        tap("claimRewardsButton")
        until { shadowOf(claim.get()).peekNextStartedActivity() != null }
        say("store opened: ${shadowOf(claim.get()).nextStartedActivity.dataString}")
        // Back from the store: the reward is claimed and the claim screen closes.
        claim.pause().resume()
        // The claim screen finishes itself after the resume, and only then is it torn down.
        until { claim.get().isFinishing }
        claim.pause().stop().destroy()
        until { closed }
        say("checkRewards: ${TormeraAds.checkRewards()}")

        // Uploads run on the SDK's own threads; give them a moment, then ask the stand-in.
        val settled = System.currentTimeMillis() + 3000
        // Waiting through until rather than sleeping keeps the main looper running, so main-thread
        // work posted by the uploads still runs.
        until { System.currentTimeMillis() > settled }
        // The server at the tormera.server address answers /received with one JSON object holding
        // the arrays analytics, tracker and pixels.
        val received = JsonParser.parseString(URL(System.getProperty("tormera.server") + "/received").readText()).asJsonObject
        // Each analytics entry is itself an array of events, which is flattened before the
        // event_type values are taken.
        println("[stand-in] analytics: " + received.getAsJsonArray("analytics").flatMap { it.asJsonArray }.map { it.asJsonObject["event_type"].asString })
        // Each tracker entry carries a body array, and its items are flattened to their
        // tracker_type values.
        println("[stand-in] tracking: " + received.getAsJsonArray("tracker").flatMap { it.asJsonObject["body"].asJsonArray }.map { it.asJsonObject["tracker_type"].asString })
        println("[stand-in] pixels: " + received.getAsJsonArray("pixels").map { it.asJsonObject["path"].asString })
    }
}
