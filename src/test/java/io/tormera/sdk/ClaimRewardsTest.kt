/*
 * Robolectric tests of the reward claim flow. Each test saves ClaimableReward records in the
 * reward repository, initializes the SDK so they are loaded, and opens ClaimRewardActivity from
 * the intent TormeraAds.claimRewards started. Listener calls are appended to heard as short
 * strings, so tests assert their exact order, such as shown, claimed r1, closed. until drives the
 * main looper against a wall-clock limit, while the Compose main clock is moved separately for the
 * screen's own delays. A trip to the store is played by pausing and resuming the screen after it
 * starts an intent.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import io.tormera.sdk.open.claimReward.ClaimRewardActivity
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
import java.time.Duration

/**
 * TormeraAds.claimRewards as an app calls it, against the stand-in ad server: the claim screen,
 * the store app sheet and the listener's calls.
 */
@RunWith(RobolectricTestRunner::class)
class ClaimRewardsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = StandInServer()
    /**
     * A plain activity built for each test instance, acting as the app that calls claimRewards and
     * showInterstitial.
     */
    private val host: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val heard = mutableListOf<String>()
    private val listener = object : ClaimRewardsListener {
        override fun onRewardScreenShown() { heard += "shown" }
        override fun onRewardScreenClosed() { heard += "closed" }
        override fun onUserClaimedReward(reward: TormeraReward) { heard += "claimed ${reward.id}" }
        override fun onRewardScreenFailed(errorCode: ClaimRewardError) { heard += "failed ${errorCode.type}" }
    }

    @After
    fun stop() = server.close()

    /** Runs the main looper on until the condition holds, advancing its clock for delayed work. */
    private fun until(condition: () -> Boolean) {
        // 10 s of wall time; the timeout message includes heard, so a failure shows which
        // callbacks did arrive.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met; heard $heard" }
            // Each pass moves the looper's clock by 100 ms and runs what is due, then sleeps 20 ms
            // of real time so background threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private val pixel = server.url.replace("127.0.0.1", "localhost") + "/pixel/other?click_id={click_id}"

    /**
     * A rewarded video reward with the given id whose target app is com.example.puzzle; its asset
     * is Empty, so no video file is involved.
     */
    private fun reward(id: String) = ClaimableReward(
        id, AdType.REWARDED, false, System.currentTimeMillis(),
        Advertisement(
            adId = "ad-1", type = AdvertisingType.VIDEO, contentType = "video/mp4", duration = 15,
            source = AdvertisingSource("h", "m", "l"),
            // The store link carries a reward-click pixel of another host than the SDK's.
            tracker = AdvertisingTracker(listOf(), listOf(pixel), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf()),
            config = AdConfig(1.25, null, null, false),
            auction = AdvertisingAuction(1.25, 12, "tormera"),
            targetApp = TargetApp("com.example.puzzle", "Puzzle Quest Example", "${server.url}/files/icon-1.png"),
            campaignId = null, isOutdated = false, asset = Advertisement.AssetState.Empty,
        ),
        null,
    )

    /** Stores the rewards, then initializes, which loads them. */
    private fun initialize(vararg rewardIds: String) {
        val rewards = AppContainer.providers.getRepository(context).rewardRepository
        // Saved in the order given, so in these tests r1 is the first reward claimed.
        runBlocking { rewardIds.forEach { rewards.save(reward(it)) } }
        StandInServer.initialize(context)
    }

    /** Claims from the host and opens the screen the SDK started. */
    private fun openScreen(): ActivityController<ClaimRewardActivity> {
        TormeraAds.claimRewards(host, listener)
        // shown is heard before the screen activity exists; the test then builds the screen itself
        // from the started intent.
        until { "shown" in heard }
        val intent: Intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(ClaimRewardActivity::class.java, intent).setup()
    }

    @Test
    fun screenShowsTheAppNameIconAndRewardsCount() {
        initialize("r1", "r2")
        // A rotation recreates the screen over the same claim.
        val screen = openScreen().recreate()
        // Only one shown after the recreate, and the screen is still open.
        assertTrue(heard == listOf("shown") && !screen.get().isFinishing)
        compose.onNodeWithText("Welcome back online!").assertExists()
        compose.onNodeWithText("Puzzle Quest Example").assertExists()
        compose.onNodeWithContentDescription("Loaded Dynamic Image").assertExists()
        compose.onNodeWithText("Claim rewards").assertExists()
        // Two seeded rewards, so the count reads 2.
        compose.onNodeWithText("2").assertExists()
    }

    @Test
    fun claimButtonOpensTheStoreAppSheet() {
        initialize("r1")
        val screen = openScreen()
        compose.onNodeWithTag("claimRewardsButton").performClick()
        until { shadowOf(screen.get()).peekNextStartedActivity() != null }
        val store = shadowOf(screen.get()).nextStartedActivity
        // The vending package and the inline market link for the target app's id mark the store
        // app sheet.
        assertEquals("com.android.vending", store.`package`)
        assertTrue(store.dataString!!.startsWith("market://details?inline=true&id=com.example.puzzle"))
    }

    @Test
    fun returningFromTheStoreClaimsTheReward() {
        initialize("r1", "r2")
        val screen = openScreen()
        compose.onNodeWithTag("claimRewardsButton").performClick()
        until { shadowOf(screen.get()).peekNextStartedActivity() != null }
        // Pausing and resuming plays the trip to the store and back.
        screen.pause().resume()
        until { "claimed r1" in heard }
        // After the first claim, r1 is listed as claimed and r2 is still unclaimed.
        assertEquals(listOf("r1"), TormeraAds.checkRewards()!!.claimed)
        assertEquals(listOf("r2"), TormeraAds.checkRewards()!!.unclaimed)
    }

    @Test
    fun theNextRewardFollowsAndTheLastClaimClosesTheScreen() {
        initialize("r1", "r2")
        val screen = openScreen()
        repeat(2) {
            compose.onNodeWithTag("claimRewardsButton").performClick()
            // nextStartedActivity consumes the intent here, so the second pass waits for a new
            // store launch.
            until { shadowOf(screen.get()).nextStartedActivity != null }
            screen.pause().resume()
            // it is the zero-based pass index, so pass 0 waits for one claim and pass 1 for two.
            until { heard.count { it.startsWith("claimed") } == it + 1 }
            // The button takes taps again 1.5 s after the screen was left.
            compose.mainClock.advanceTimeBy(1600)
        }
        // After the second claim no reward is left, and the screen finishes on its own.
        until { screen.get().isFinishing }
        screen.pause().stop().destroy()
        assertEquals(listOf("shown", "claimed r1", "claimed r2", "closed"), heard)
    }

    @Test
    fun noUnclaimedRewardsFails() {
        initialize()
        TormeraAds.claimRewards(host, listener)
        until { heard.isNotEmpty() }
        // With nothing saved, the failure is the only callback and shown never comes.
        assertEquals(listOf("failed NO_UNCLAIMED_REWARDS"), heard)
    }

    @Test
    fun offlineFailsWithNoConnection() {
        initialize("r1")
        // Sets the monitor's state directly to a NetworkState holding null, so the claim is
        // refused as offline without any real network change.
        AppContainer.networkMonitor!!.state = NetworkMonitor.NetworkState(null)
        TormeraAds.claimRewards(host, listener)
        until { heard.isNotEmpty() }
        assertEquals(listOf("failed NO_CONNECTION"), heard)
    }

    @Test
    fun aShowingAdFailsWithAdShowing() {
        initialize("r1")
        // This listener ignores everything; the show only has to be in progress.
        TormeraAds.showInterstitial(host, object : ShowListener {
            override fun onShowImpression(impressionId: String) {}
            override fun onShowCompleted() {}
            override fun onShowFailed(error: ShowError) {}
            override fun onShowPlaybackEvent(event: PlaybackEvent) {}
            override fun onUserEarnedReward(reward: TormeraReward) {}
        })
        TormeraAds.claimRewards(host, listener)
        // Checked without waiting, so the failure has to be reported before claimRewards returns.
        assertEquals(listOf("failed AD_SHOWING"), heard)
    }

    @Test
    fun automaticAppSheetOpensTheStoreAfterItsDelay() {
        initialize("r1")
        val storage = AppContainer.storage!!
        // Turns on the automatic app sheet in the stored manifest and writes it back before the
        // screen opens.
        val manifest = storage.manifestConfig!!.apply { manifest.meta.claimRewardAutomaticAppsheetEnabled = true }
        storage[StorageKey.MANIFEST_STORAGE_KEY] = manifest
        val screen = openScreen()
        // No tap is made; the store opens from the screen's own timer.
        until { shadowOf(screen.get()).peekNextStartedActivity() != null }
        assertEquals("com.android.vending", shadowOf(screen.get()).nextStartedActivity.`package`)
    }

    @Test
    fun closeButtonClosesTheScreenWithoutClaiming() {
        initialize("r1")
        val screen = openScreen()
        // The close button appears after the configured timeout.
        compose.mainClock.advanceTimeBy(6000)
        compose.onNodeWithTag("closeClaimRewardScreenButton").performClick()
        until { screen.get().isFinishing }
        screen.pause().stop().destroy()
        assertEquals(listOf("shown", "closed"), heard)
        // Closing leaves the reward unclaimed.
        assertEquals(listOf("r1"), TormeraAds.checkRewards()!!.unclaimed)
    }

    @Test
    fun losingTheConnectionShowsTheUnavailableMessageWhoseButtonCloses() {
        initialize("r1")
        val screen = openScreen()
        // Going offline after the screen opened changes its content, and the same claim button
        // then closes the screen.
        StandInServer.network(context, available = false)
        until { runCatching { compose.onNodeWithText("Reward unavailable").assertExists() }.isSuccess }
        compose.onNodeWithTag("claimRewardsButton").performClick()
        until { screen.get().isFinishing }
        // No activity was started, so the store never opened.
        assertEquals(null, shadowOf(screen.get()).nextStartedActivity)
    }

    @Test
    fun screenRestartedWithoutItsCommunicationMarksTheFirstUnclaimedRewardClaimed() {
        initialize("r1")
        // No communication is registered for the id gone, and the screen is started directly, not
        // through claimRewards.
        val intent = Intent(context, ClaimRewardActivity::class.java).putExtra("CLAIM_REWARD_ID_INTENT_KEY", "gone")
        val screen = Robolectric.buildActivity(ClaimRewardActivity::class.java, intent).setup()
        // The activity is already finishing once setup returns.
        assertTrue(screen.get().isFinishing)
        screen.pause().stop().destroy()
        val rewards = AppContainer.repository!!.rewardRepository
        // r1 becomes the claimed reward even though the intent named another id.
        until { runBlocking { rewards.fetchList(claimed = true) }.map { it.rewardId } == listOf("r1") }
        // No listener calls, since this listener was never passed to claimRewards in this test.
        assertEquals(listOf<String>(), heard)
    }
}
