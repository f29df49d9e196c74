/*
 * Robolectric tests that drive the ad flow as a host app would. Each test initializes against
 * StandInServer, calls TormeraAds.showRewarded or showInterstitial, and builds AdActivity from the
 * intent the SDK started. Listener callbacks are appended to events, so each test can assert the
 * exact order of impression, playback, reward and completion calls. advance moves the Compose main
 * clock and the main looper together for video and animations, while awaitTag and eventually wait
 * on wall time for timers the screen runs itself.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import io.tormera.sdk.StandInServer.Companion.eventually
import io.tormera.sdk.open.ads.AdActivity
import io.tormera.sdk.open.ads.BrowserActivity
import io.tormera.sdk.open.ads.OpenBrowserAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdScreenTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = StandInServer()
    /**
     * Listener calls in arrival order by name: playback events use their enum name and failures
     * their error type name.
     */
    private val events = mutableListOf<String>()
    /**
     * The exact entries expected once a full video has played and before the screen closes, ending
     * at THIRD_QUARTILE with no reward or completion yet.
     */
    private val quartiles = listOf("impression", "START", "FIRST_QUARTILE", "MIDPOINT", "THIRD_QUARTILE")

    /**
     * An empty rule: the tests build their activities through Robolectric, and the rule only finds
     * and taps their composed content.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val listener = object : ShowListener {
        override fun onShowImpression(impressionId: String) { events += "impression" }
        override fun onUserEarnedReward(reward: TormeraReward) { events += "reward" }
        override fun onShowFailed(error: ShowError) { events += error.type.name }
        override fun onShowCompleted() { events += "completed" }
        override fun onShowPlaybackEvent(event: PlaybackEvent) { events += event.name }
    }

    /**
     * Runs after every test, whether it passed or failed.
     */
    @After
    fun stop() = server.close()

    private fun initialize() = StandInServer.initialize(context)

    /** Plays the video and runs the screen's animations and delays, ms of the test clocks. */
    private fun advance(ms: Long) = repeat((ms / 100).toInt()) {
        compose.mainClock.advanceTimeBy(100)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
    }

    /** Waits for a control that a timer of the screen brings, on the wall clock as the screen runs it. */
    private fun awaitTag(tag: String) = eventually { compose.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }

    /**
     * onNodeWithTag expects exactly one match, so the tap fails if no node or several nodes carry
     * the tag.
     */
    private fun tap(tag: String) = compose.onNodeWithTag(tag).performClick()

    /** Shows an ad as the app does, and opens the ad screen from the intent the SDK starts. */
    private fun show(rewarded: Boolean, videoMs: Int = 3000): ActivityController<AdActivity> {
        initialize()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        if (rewarded) TormeraAds.showRewarded(host, listener) else TormeraAds.showInterstitial(host, listener)
        // The SDK starts the ad screen asynchronously; peeking leaves the intent in place for
        // nextStartedActivity below.
        eventually { shadowOf(host).peekNextStartedActivity() != null }
        // The host's part: the media player's shadow knows the downloaded video and its length.
        val video = File(context.filesDir, "tormera/" + (shownAd().advertising.asset as Advertisement.AssetState.Loaded).assetPath)
        // Registers videoMs as that file's duration with the player's shadow, with a preparation
        // delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.path), ShadowMediaPlayer.MediaInfo(videoMs, 0))
        return Robolectric.buildActivity(AdActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    /**
     * single() requires exactly one registered communication, that is, exactly one ad being shown.
     */
    private fun shownAd() = AdCommunicationRegistry.communications.values.single().ad

    /**
     * Waits for the screen to start another activity and consumes that intent, so a second call
     * waits for a new one.
     */
    private fun startedIntent(screen: ActivityController<AdActivity>): Intent {
        eventually { shadowOf(screen.get()).peekNextStartedActivity() != null }
        return shadowOf(screen.get()).nextStartedActivity
    }

    @Test
    fun rewardedAdPlayedToItsEndEarnsTheRewardWhenClosed() {
        val screen = show(rewarded = true)
        assertTrue(screen.get().viewModel.behaviour is RewardedBehaviour)
        // 3500 ms plays the 3000 ms default video to its end with 500 ms to spare.
        advance(3500)
        assertEquals(quartiles, events)
        // The end card's close button comes after its delay.
        awaitTag("closeButton")
        tap("closeButton")
        assertTrue(screen.get().isFinishing)
        screen.pause().stop().destroy()
        // Reward and completion are checked only after the whole lifecycle teardown has run.
        assertEquals(quartiles + listOf("reward", "completed"), events)
        // Tracking events go out in pairs (the manifest's tracker limit); the first pair holds the start.
        eventually { server.received().toString().contains("\"video_start\"") }
    }

    @Test
    fun interstitialSkipButtonAppearsAfterTheDelayAndSkipsWithoutAReward() {
        val screen = show(rewarded = false, videoMs = 10_000)
        assertTrue(screen.get().viewModel.behaviour is InterstitialBehaviour)
        // A tap shows the controls; the skip button is not among them before the delay (2 s).
        tap("adFullscreenArea")
        // Checked right after the tap, before any clock has moved.
        assertTrue(compose.onAllNodesWithTag("skipButton").fetchSemanticsNodes().isEmpty())
        awaitTag("skipButton")
        tap("skipButton")
        advance(500)
        awaitTag("closeButton")
        tap("closeButton")
        screen.pause().stop().destroy()
        // Only START follows the impression and no reward is recorded, because the skip ends
        // playback early.
        assertEquals(listOf("impression", "START", "completed"), events)
        // Polled, since the analytics request can still be on its way after the screen is
        // destroyed.
        eventually { server.count("analytics") > 0 && server.received().toString().contains("\"reason\":\"skipped\"") }
    }

    @Test
    fun skipTimerStoppedBeforeItsCoroutineRanCompletesWhenStartedAgain() {
        // Its IO thread is held, so stop() comes before the started timer's coroutine has run.
        val io = Executors.newSingleThreadExecutor()
        val held = CountDownLatch(1)
        io.execute { held.await() }
        var completed = false
        // The callback only sets completed, so the test sees whether the restarted timer fires at
        // all.
        val timer = AdaptiveTimer(200, Dispatchers.Unconfined, io.asCoroutineDispatcher()) { completed = true }
        timer.start()
        // stop() runs while the first start's coroutine is still queued behind the latch on the
        // single IO thread.
        timer.stop()
        // Releases the IO thread, so the stopped start's queued coroutine may now run as well.
        held.countDown()
        // This second start has to finish even with the stopped run also able to run.
        timer.start()
        eventually { completed }
        io.shutdown()
    }

    @Test
    fun closingARewardedAdEarlyAsksBeforeTheRewardIsLost() {
        val screen = show(rewarded = true, videoMs = 10_000)
        // Each back press is followed by 100 ms of both clocks so the dialog can compose or go
        // away.
        val back = { screen.get().onBackPressedDispatcher.onBackPressed(); advance(100) }
        // Before the skip delay, back does nothing.
        back()
        compose.onNodeWithText("Lose reward?").assertDoesNotExist()
        // isCloseable turns true on its own after the skip delay, so it is polled on wall time.
        eventually { screen.get().viewModel.isCloseable.value }
        back()
        compose.onNodeWithText("Continue watching").performClick()
        compose.onNodeWithText("Lose reward?").assertDoesNotExist()
        back()
        compose.onNodeWithText("Close and lose reward").performClick()
        advance(500)
        awaitTag("closeButton")
        tap("closeButton")
        screen.pause().stop().destroy()
        // No reward entry: confirming the close gives the reward up.
        assertEquals(listOf("impression", "START", "completed"), events)
    }

    @Test
    fun goingOfflineDuringTheVideoKeepsAnOfflineReward() {
        // The network goes down after 500 ms of a 10 s video, while the ad is still playing.
        show(rewarded = true, videoMs = 10_000)
        advance(500)
        StandInServer.network(context, available = false)
        val rewards = AppContainer.repository!!.rewardRepository
        // fetchList is a suspend call, so each poll runs it blocking; the shown ad's objectId must
        // be the only unclaimed reward.
        eventually { runBlocking { rewards.fetchList(claimed = false) }.map { it.rewardId } == listOf(shownAd().objectId) }
    }

    @Test
    fun installButtonAndTheEndCardsGetOpenTheStore() {
        val screen = show(rewarded = true)
        // The store link prefix expected in both intents, built from the target app's store id.
        val store = "market://details?inline=true&id=" + shownAd().advertising.targetApp.storeId
        advance(500)
        // The tap goes to the parent of the tagged node, not the node itself.
        compose.onNodeWithTag("installButton").onParent().performClick()
        assertTrue(startedIntent(screen).data.toString().startsWith(store))
        // Back from the store.
        screen.pause().resume()
        // Another 3500 ms plays the 3000 ms video to its end so the end card's get button shows.
        advance(3500)
        tap("getButton")
        assertTrue(startedIntent(screen).data.toString().startsWith(store))
    }

    @Test
    fun infoButtonOpensThePrivacySheetWhoseLinkOpensTheBrowser() {
        val screen = show(rewarded = false, videoMs = 10_000)
        tap("adFullscreenArea")
        tap("infoButton")
        // 1000 ms of both clocks for the privacy sheet to appear.
        advance(1000)
        // Robolectric lays text out without glyph widths, so no tap lands on the link's words; the
        // sheet's link action is run with the link its text carries.
        val text = compose.onNodeWithText("Privacy Policy", substring = true).fetchSemanticsNode().config[SemanticsProperties.Text].single()
        // The link is read from the single policy annotation spanning the whole text.
        OpenBrowserAction(screen.get())(text.getStringAnnotations("policy", 0, text.length).single().item)
        val browser = startedIntent(screen)
        assertEquals(BrowserActivity::class.java.name, browser.component!!.className)
        // The URL comes from the app's privacy_policy_link string and travels in the
        // BROWSER_URL_EXTRA extra.
        assertEquals(context.getString(R.string.privacy_policy_link), browser.getStringExtra("BROWSER_URL_EXTRA"))
        // The browser reads the page it is given.
        Robolectric.buildActivity(BrowserActivity::class.java, browser).setup()
    }

    @Test
    fun showWithoutADownloadedAdOrWhileShowingFails() {
        initialize()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        TormeraAds.showInterstitial(host, listener)
        // The second call comes while the first show is in progress, so it is reported as
        // ALREADY_SHOWING.
        TormeraAds.showInterstitial(host, listener)
        eventually { "ALREADY_SHOWING" in events }
        // Resets the SDK and the registry so the second half starts with no show in progress.
        TormeraAds.cleanup()
        AdCommunicationRegistry.communications.clear()

        initialize()
        // Deletes every stored ad so the rewarded show has nothing to play.
        runBlocking { AppContainer.repository!!.advertisingRepository.let { it.removeAds(it.ads()) } }
        TormeraAds.showRewarded(host, listener)
        eventually { "NO_AD_AVAILABLE" in events }
    }
}
