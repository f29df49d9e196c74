package io.tormera.sdk

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import android.view.Window
import com.safedk.android.utils.Logger as SafeDKLogger
import io.tormera.sdk.internal.monitor.AppStateMonitor
import io.tormera.sdk.open.ads.AdActivity
import kotlinx.coroutines.Dispatchers
import java.util.UUID

class TormeraSDK internal constructor(
    private val networkMonitor: NetworkMonitor,
    private val repository: ClaimRepository,
    private val logger: Logger,
) {
    lateinit var synchronizer: Synchronizer
    lateinit var sessionManager: SessionManager
    lateinit var mediators: List<TrackingEndpoint>
    lateinit var rewardsManager: RewardsManager
    lateinit var controller: AppSheetController
    lateinit var analyticsSynchronizer: AnalyticEventsSynchronizer
    lateinit var rewardsStore: RewardsStore
    lateinit var timer: ActiveTimer
    lateinit var appStateMonitor: AppStateMonitor
    lateinit var manifestSynchronizer: ManifestSynchronizer
    lateinit var imageLoader: ImageLoader
    lateinit var adCache: AdCache
    lateinit var adPicker: AdPicker
    lateinit var mediaStore: MediaStore
    lateinit var configProvider: ConfigProvider

    /**
     * Every lateinit property must be assigned before this call. Otherwise an
     * UninitializedPropertyAccessException is thrown.
     */
    suspend fun initiate() {
        try {
            // The manifest synchronization is started only once
            if (!manifestSynchronizer.isStarted.getAndSet(true)) {
                manifestSynchronizer.executor.execute(ManifestSyncTask(manifestSynchronizer))
            }
            // If either step fails, analytics are still synchronized before the exception
            // propagates.
            rewardsManager.updateRewards()
        } catch (e: Exception) {
            analyticsSynchronizer.synchronize()
            throw e
        }

        try {
            analyticsSynchronizer.synchronize()
            synchronizer.synchronize()
        } catch (e: Exception) {
            analyticsSynchronizer.synchronize()
            throw e
        }
    }

    suspend fun show(activity: Activity, adType: AdType, listener: ShowListener) {
        val ad = adPicker.pickAd() ?: throw ShowError(ShowError.Type.NO_AD_AVAILABLE)
        // The picked ad must have a nativePromoId. A null value throws NullPointerException here.
        val showableAd = ShowableAd(
            adType,
            adIdentifier = UUID.randomUUID().toString(),
            creativeId = ad.creativeId,
            nativePromoId = ad.nativePromoId!!,
        )

        // Saved before launch, this impression is counted in the impressions_count of later
        // manifest requests.
        repository.videoEvents().saveEvent(VideoEvent.IMPRESSION, showableAd)

        repository.analyticEvents().saveEvent(AnalyticEventMeta.ShowEvents.IMPRESSION, showableAd)

        listener.onShowImpression(showableAd.adIdentifier)

        val communication = CommunicationFacade(
            showableAd,
            listener,
            repository,
            AdController(
                Logger(simpleNameOf(AdController::class.java)),
                repository,
                controller.state,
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
        val communications = CommunicationRegistry.communications
        if (communications.containsKey(communication.id)) {
            throw IllegalStateException("Ad already showing")
        }
        communications[communication.id] = communication

        val intent = Intent(
            activity,
            AdActivity::class.java,
        )

        // Pass the display cutout mode of the caller's window on to the ad activity
        var cutoutMode: Int? = null
        // Below API level R the extra is put with a null value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            var context: Context = activity
            var window: Window? = null
            // Unwraps ContextWrapper layers until an Activity is found. It stops with a null
            // window at a context that is not a wrapper.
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

        OrientationHelperActivity.prepareLaunchIntent(intent, activity)
        // The ad activity receives the same id the communication was registered under.
        intent.putExtra("AD_ACTIVITY_ID_INTENT_KEY", communication.id)

        activity.startActivitySafe(intent)
    }

    fun getRewards(): TormeraRewards {
        // A single snapshot is taken so both filters see the same list.
        val rewards = rewardsManager.rewards.toList()
        val claimed = rewards.filter { it.claimed }.map { it.id }
        val unclaimed = rewards.filter { !it.claimed }.map { it.id }
        return TormeraRewards(claimed, unclaimed)
    }

    fun Activity.startActivitySafe(intent: Intent?) {
        SafeDKLogger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
        // A null intent starts nothing.
        if (intent == null) return
        this.startActivity(intent)
    }
}
