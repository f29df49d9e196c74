package io.tormera.sdk

import android.app.Activity
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.tormera.sdk.StandInServer.Companion.eventually
import io.tormera.sdk.open.ads.AdActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.robolectric.android.controller.ActivityController
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AdScreenTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = StandInServer()
    private val events = mutableListOf<String>()

    @get:Rule
    val compose = createEmptyComposeRule()

    private val listener = object : ShowListener {
        override fun onShowImpression(impressionId: String) { events += "impression" }
        override fun onUserEarnedReward(reward: TormeraReward) { events += "reward" }
        override fun onShowFailed(error: ShowError) { events += error.type.name }
        override fun onShowCompleted() { events += "completed" }
        override fun onShowPlaybackEvent(event: PlaybackEvent) { events += event.name }
    }

    @After
    fun stop() {
        TormeraAds.cleanup()
        server.close()
    }

    private fun initialize() {
        var done = false
        TormeraAds.initialize(context, StandInServer.API_KEY, object : InitializationListener {
            override fun onInitialized() { done = true }
            override fun onInitFailed(error: InitError) = throw error
        })
        eventually { done }
    }

    private fun advance(ms: Long) = repeat((ms / 100).toInt()) {
        compose.mainClock.advanceTimeBy(100)
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
    }

    /** Shows an ad as the app does, and opens the ad screen from the intent the SDK starts. */
    private fun show(rewarded: Boolean): ActivityController<AdActivity> {
        initialize()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        if (rewarded) TormeraAds.showRewarded(host, listener) else TormeraAds.showInterstitial(host, listener)
        eventually { shadowOf(host).peekNextStartedActivity() != null }
        // The host's part: the media player's shadow knows the downloaded video, 3 s long.
        val ad = AdCommunicationRegistry.communications.values.single().ad
        val video = File(context.filesDir, "tormera/" + (ad.advertising.asset as Advertisement.AssetState.Loaded).assetPath)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.path), ShadowMediaPlayer.MediaInfo(3000, 0))
        return Robolectric.buildActivity(AdActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    @Test
    fun rewardedAdReportsItsImpressionAndQuartilesAndTracksThem() {
        show(rewarded = true)
        advance(3500)
        assertEquals(listOf("impression", "START", "FIRST_QUARTILE", "MIDPOINT", "THIRD_QUARTILE"), events)
        eventually { server.received().toString().let { it.contains("video_start") && it.contains("video_3rd_quartile") } }
    }

    @Test
    fun interstitialPlayedToItsEndCompletesWithoutAReward() {
        val screen = show(rewarded = false)
        advance(5000)
        screen.pause().stop().destroy()
        eventually { "completed" in events }
        assertEquals(listOf("impression", "START", "FIRST_QUARTILE", "MIDPOINT", "THIRD_QUARTILE", "completed"), events)
    }

    @Test
    fun showWithoutADownloadedAdOrWhileShowingFails() {
        initialize()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        TormeraAds.showInterstitial(host, listener)
        TormeraAds.showInterstitial(host, listener)
        eventually { "ALREADY_SHOWING" in events }
        TormeraAds.cleanup()
        AdCommunicationRegistry.communications.clear()

        initialize()
        runBlocking { AppContainer.repository!!.eventStore.let { it.removeAds(it.ads()) } }
        TormeraAds.showRewarded(host, listener)
        eventually { "NO_AD_AVAILABLE" in events }
    }
}
