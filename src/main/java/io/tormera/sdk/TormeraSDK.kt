/*
 * Holds the SDK's components, which must all be assigned before initiate or show runs. initiate
 * loads the manifest and rewards, then starts the analytics synchronizer and lifecycle handler. On
 * any failure it first triggers an analytics sync with the current network type and then rethrows.
 * show picks an ad, records its impression, registers a communication object under a fresh id in a
 * shared registry and launches AdActivity with that id. getRewards splits the reward list into
 * claimed and unclaimed ids.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import android.view.Window
import com.safedk.android.utils.Logger as SafeDKLogger
import io.tormera.sdk.OrientationActivity.Companion.putOrientationExtra
import io.tormera.sdk.internal.monitor.AppStateMonitor
import io.tormera.sdk.open.ads.AdActivity
import kotlinx.coroutines.Dispatchers
import java.util.UUID
import io.tormera.sdk.ClassNames.simpleNameOf

internal class TormeraSDK internal constructor(
    val networkMonitor: NetworkMonitor,
    val repository: EventHub,
    val logger: Logger,
) {
    /**
     * Reading any of these lateinit fields before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var synchronizer: LifecycleHandler
    lateinit var breathMonitor: BreathMonitor
    lateinit var adTrackers: List<TrackingEndpoint>
    lateinit var rewardsManager: RewardsManager
    lateinit var appSheetCoordinator: AppSheetCoordinator
    lateinit var analyticsSynchronizer: EventSynchronizer
    lateinit var adAssetCacheCleaner: AdAssetCacheCleaner
    lateinit var imageCache: ImageCache
    lateinit var appStateMonitor: AppStateMonitor
    lateinit var manifestSynchronizer: ManifestSynchronizer
    lateinit var imageLoader: ImageLoader
    lateinit var cache: AssetCache
    lateinit var adPicker: AdPicker
    lateinit var fileSystem: AndroidFileSystem
    lateinit var configProvider: SettingsReader

    suspend fun initiate() {
        try {
            // The first manifest load: a cached manifest is applied at once and refreshed in the
            // background, otherwise the remote one is fetched and applied before this returns.
            manifestSynchronizer.interactor.initialise {}
            initializeRewardsManager(rewardsManager)
        } catch (e: Exception) {
            // Analytics gathered so far are still sent even though setup failed, and the caller
            // still sees the exception.
            analyticsSynchronizer.asyncSynchronize(networkMonitor.currentNetworkType())
            throw e
        }

        try {
            // Reached only after the manifest and rewards have loaded, and analytics start before
            // the lifecycle handler.
            analyticsSynchronizer.start()
            synchronizer.start()
        } catch (e: Exception) {
            analyticsSynchronizer.asyncSynchronize(networkMonitor.currentNetworkType())
            throw e
        }
    }

    suspend fun show(activity: Activity, type: AdType, listener: ShowListener) {
        // With no ad, this throws before any event is saved or the listener is called.
        val ad = adPicker.suitableAdToShow() ?: throw ShowError(ShowError.Type.NO_AD_AVAILABLE)
        // A picked ad always has its player.
        val showableAd = ShowableAd(
            type,
            objectId = UUID.randomUUID().toString(),
            advertising = ad.ad,
            player = ad.player!!,
        )

        // Events of this type are what ManifestService counts for impressions_count on its next
        // fetch.
        repository.getAdEventRepository().save(TrackingEvent.IMPRESSION, showableAd)

        repository.getAnalyticEventRepository().save(AnalyticEventMeta.ShowEvents.showImpression, showableAd)

        listener.onShowImpression(showableAd.objectId)

        val communication = AdActivityCommunication(
            showableAd,
            listener,
            repository,
            AppSheetManager(
                Logger(simpleNameOf(AppSheetManager::class.java)),
                repository,
                appSheetCoordinator.appSheet,
                showableAd,
                Dispatchers.Main,
            ),
            networkMonitor,
            configProvider,
            rewardsManager,
            imageLoader,
            UUID.randomUUID().toString(),
        )

        // Register the communication under its id; only one may be showing per id
        val communications = AdCommunicationRegistry.communications
        if (communications.containsKey(communication.id)) {
            throw IllegalStateException("Ad already showing")
        }
        // The same id goes into the intent so the launched activity can be paired with this entry.
        communications[communication.id] = communication

        val intent = Intent(
            activity,
            AdActivity::class.java,
        )

        // Pass the display cutout mode of the caller's window on to the ad activity
        var cutoutMode: Int? = null
        // Below Android R the mode stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            var context: Context = activity
            var window: Window? = null
            // Follows baseContext links until an Activity appears, and stops with a null window
            // once the context is no longer a ContextWrapper.
            while (true) {
                if (context is Activity) {
                    window = context.window
                    break
                }
                if (context !is ContextWrapper) break
                context = context.baseContext
            }
            cutoutMode = window?.attributes?.layoutInDisplayCutoutMode
        }
        intent.putExtra("pAOKCM", cutoutMode)

        intent.putOrientationExtra(activity)
        intent.putExtra("AD_ACTIVITY_ID_INTENT_KEY", communication.id)

        activity.startActivitySafe(intent)
    }

    fun getRewards(): TormeraRewards {
        // The snapshot makes both filters see the same contents, so claimed A and unclaimed B give
        // claimed [A] and unclaimed [B].
        val rewards = rewardsManager.rewards.toList()
        val claimed = rewards.filter { it.claimed }.map { it.rewardId }
        val unclaimed = rewards.filter { !it.claimed }.map { it.rewardId }
        return TormeraRewards(claimed, unclaimed)
    }

    /**
     * The call is logged before the null check, and a null intent starts nothing.
     */
    fun Activity.startActivitySafe(intent: Intent?) {
        SafeDKLogger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
        if (intent == null) return
        this.startActivity(intent)
    }
}
