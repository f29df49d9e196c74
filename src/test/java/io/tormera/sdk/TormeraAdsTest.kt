/*
 * Calls TormeraAds and TormeraAnalytics as a host app would. It checks the listener callbacks,
 * what lands in AppContainer's repositories and what the server records. A fresh StandInServer
 * starts for each test and stop closes it, which cleans the SDK up, so every test begins
 * uninitialized. initialize passes a recording listener and waits for its first answer, so the
 * lines after it run once the SDK has replied. Background work is checked by polling with
 * eventually, or by sleeping a fixed time so that any unwanted request has time to show up.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.tormera.sdk.StandInServer.Companion.eventually
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The public calls of TormeraAds, as an app makes them, against the stand-in ad server.
 */
@RunWith(RobolectricTestRunner::class)
class TormeraAdsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = StandInServer()

    /** Records what initialize reports, and on which thread. */
    private class Init : InitializationListener {
        // Holds "initialized" or the name of the InitError type, in the order the answers arrive.
        val results = mutableListOf<String>()
        var onMainThread = false

        override fun onInitialized() {
            // Compares the calling thread's looper with the main one when the success is reported.
            onMainThread = android.os.Looper.myLooper() == android.os.Looper.getMainLooper()
            results += "initialized"
        }

        override fun onInitFailed(error: InitError) {
            results += error.type.name
        }
    }

    private fun initialize(key: String = StandInServer.API_KEY): Init {
        val init = Init()
        TormeraAds.initialize(context, key, init)
        // Waits for any answer, success or failure, so callers check the results themselves.
        eventually { init.results.isNotEmpty() }
        return init
    }

    @After
    fun stop() = server.close()

    @Test
    fun initializeLoadsTheAdsAndAnswersOnTheMainThreadAgainOnARepeat() {
        val init = initialize()
        assertEquals(listOf("initialized"), init.results)
        assertTrue(init.onMainThread)
        val ads = runBlocking { AppContainer.repository!!.advertisingRepository.ads() }
        // The stand-in's third ad has no target app and is left out.
        assertEquals(2, ads.size)
        // Ad files are stored in a folder per ad under tormera.
        assertTrue(File(context.filesDir, "tormera/ad-2/video-2.mp4").exists())

        val again = initialize()
        assertEquals(listOf("initialized"), again.results)
        // The repeat answers without asking the server again, so there is still only one manifest
        // request.
        assertEquals(1, server.count("manifest"))
        // The repeat must either record a second initialize_success, or the events have already
        // been uploaded and removed, which the analytics count shows.
        eventually { runBlocking { AppContainer.repository!!.analyticEventRepository.fetchItems() }.count { it.name == "initialize_success" } == 2 || server.count("analytics") > 0 }
    }

    @Test
    fun aSecondInitializeWhileTheFirstRunsIsNotAnswered() {
        val first = Init()
        val second = Init()
        TormeraAds.initialize(context, StandInServer.API_KEY, first)
        // Made right after the first call, before the first has answered.
        TormeraAds.initialize(context, StandInServer.API_KEY, second)
        eventually { first.results.isNotEmpty() }
        assertEquals(listOf("initialized"), first.results)
        // The second listener hears nothing, neither success nor failure.
        assertTrue(second.results.isEmpty())
    }

    @Test
    fun malformedOrRefusedKeysFailTheInitialization() {
        // Sixteen characters ending in a space, then seventeen characters: both fail as
        // INVALID_API_KEY. A well-formed key that the server refuses fails as INTERNAL_ERROR.
        assertEquals(listOf("INVALID_API_KEY"), initialize("0123456789abcde ").results)
        assertEquals(listOf("INVALID_API_KEY"), initialize("0123456789abcdef0").results)
        assertEquals(listOf("INTERNAL_ERROR"), initialize("fedcba9876543210").results)
        // After these failures there are no rewards to report and no ads stored.
        assertNull(TormeraAds.checkRewards())
        assertTrue(runBlocking { AppContainer.repository!!.advertisingRepository.ads() }.isEmpty())
    }

    @Test
    fun aRefusedInitializeLeavesNothingRunningBesideTheNextOne() {
        assertEquals(listOf("INTERNAL_ERROR"), initialize("fedcba9876543210").results)
        initialize()
        StandInServer.network(context, available = false)
        StandInServer.network(context, available = true)
        // Three manifest requests: the refused one, the successful initialize, and the refetch
        // when the network returns.
        eventually { server.count("manifest") == 3 }
        Thread.sleep(1_000)
        // The pause gives a late retry time to arrive; only one request may carry the refused key,
        // so the failed initialization left no retry running.
        assertEquals(1, server.received().getAsJsonArray("manifest").count { it.toString().contains("fedcba9876543210") })

        // Analytics go out two at least (the manifest's tracker limit): of three events sent one
        // by one, the first two are uploaded whatever was left stored before.
        fun sendEvents(vararg revenues: String) = revenues.forEach {
            TormeraAnalytics.sendEvent("mediation_ad_revenue", hashMapOf("revenue" to it))
            Thread.sleep(500)
        }
        fun sent(revenue: String) = Regex("\"revenue\":\"$revenue\"").findAll(server.received().toString()).count()
        // Sent 500 ms apart, so the third event may stay stored, waiting for a second one to batch
        // with.
        sendEvents("0.01", "0.02", "0.03")
        eventually { sent("0.01") > 0 && sent("0.02") > 0 }
        Thread.sleep(1_000)
        // Each of the first two revenues arrives exactly once, so no batch was uploaded twice.
        assertEquals(listOf(1, 1), listOf(sent("0.01"), sent("0.02")))

        TormeraAds.cleanup()
        val received = server.received().toString()
        sendEvents("0.04", "0.05", "0.06")
        // After cleanup, new events no longer reach the server, so the received record is
        // unchanged.
        assertEquals(received, server.received().toString())
    }

    @Test
    fun networkObserverHearsTheStateAtTheEndOfInitializeAndEachChange() {
        val states = mutableListOf<Boolean>()
        TormeraAds.registerNetworkObserver(context) { states += it }
        // An observer registered before initialize hears nothing yet.
        assertTrue(states.isEmpty())
        initialize()
        // initialize ends with a single report of the connected state.
        eventually { states == listOf(true) }

        // Stopped and started again, the monitor goes on following the network.
        AppContainer.networkMonitor!!.run { stop(); start() }
        StandInServer.network(context, available = false)
        eventually { states == listOf(true, false) }
    }

    @Test
    fun checkRewardsSplitsTheStoredRewardsAndCleanupLetsInitializeBuildAnew() = runBlocking {
        assertNull(TormeraAds.checkRewards())
        initialize()
        val ad = AppContainer.repository!!.advertisingRepository.ads().first()
        val rewards = AppContainer.repository!!.rewardRepository
        // Two rewards saved directly, one unclaimed and one claimed.
        rewards.save(ClaimableReward("r-1", AdType.REWARDED, false, 1L, ad, null))
        rewards.save(ClaimableReward("r-2", AdType.REWARDED, true, 2L, ad, ClickSource.ENDSCREEN))
        TormeraAds.cleanup()
        // After cleanup, checkRewards reports nothing until the SDK is initialized again.
        assertNull(TormeraAds.checkRewards())

        initialize()
        // The rewards persist across cleanup and come back split by their claimed flag.
        assertEquals(TormeraRewards(claimed = listOf("r-2"), unclaimed = listOf("r-1")), TormeraAds.checkRewards())
    }

    @Test
    fun externalAnalyticsEventIsStoredOnlyWhenTheManifestListsIt() {
        // Sent before initialize, so it is never stored.
        TormeraAnalytics.sendEvent("mediation_load_attempt")
        initialize()
        TormeraAnalytics.sendEvent("custom_event")
        TormeraAnalytics.sendEvent("mediation_ad_revenue", hashMapOf("revenue" to "0.01"))

        // An event counts as seen whether it was already uploaded or is still stored, since either
        // can be true at the moment of checking.
        fun seen(name: String) = server.received().toString().contains("\"$name\"") ||
            runBlocking { AppContainer.repository!!.analyticEventRepository.fetchItems() }.any { it.name == name }
        eventually { seen("mediation_ad_revenue") }
        // Both stay unseen: custom_event is not in the manifest's list, and mediation_load_attempt
        // came before initialize.
        assertFalse(seen("custom_event"))
        assertFalse(seen("mediation_load_attempt"))
    }

    @Test
    fun showAndClaimBeforeInitializeAreRefused() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val errors = mutableListOf<String>()
        val show = object : ShowListener {
            override fun onShowImpression(impressionId: String) {}
            override fun onUserEarnedReward(reward: TormeraReward) {}
            override fun onShowFailed(error: ShowError) { errors += error.type.name }
            override fun onShowCompleted() {}
        }
        TormeraAds.showInterstitial(activity, show)
        TormeraAds.showRewarded(activity, show)
        TormeraAds.claimRewards(activity, object : ClaimRewardsListener {
            override fun onRewardScreenShown() {}
            override fun onRewardScreenClosed() {}
            override fun onUserClaimedReward(reward: TormeraReward) {}
            override fun onRewardScreenFailed(errorCode: ClaimRewardError) { errors += errorCode.type.name }
        })
        // The three refusals are awaited with eventually instead of asserted at once, and must
        // come in call order.
        eventually { errors.size == 3 }
        assertEquals(listOf("NOT_INITIALIZED", "NOT_INITIALIZED", "NOT_INITIALIZED"), errors)
    }
}
