/*
 * Holds the state of one ad screen as Compose state and drives it from player callbacks, network
 * changes and user clicks. Progress updates refresh the progress bar and, one step at a time,
 * report the start and quartile events through communication.repository and
 * communication.listener. Close clicks go through behaviour.performSkip, which either ends the ad
 * or pauses it behind the lose-reward dialog. updateUiState builds the AppInstallMeta shown on the
 * overlay and end screen. communication, adPlayer, behaviour, networkRegistration and adId must be
 * assigned before any callback or click arrives.
 */
package io.tormera.sdk

import android.app.Activity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import io.tormera.sdk.AnalyticEventMeta.ShowEvents
import io.tormera.sdk.ClassNames.simpleNameOf

internal class AdViewModel : ViewModel(), PlayerListener, NetworkListenerBridge {

    lateinit var communication: AdActivityCommunication

    val logger = Logger(simpleNameOf(AdViewModel::class.java))

    lateinit var adPlayer: AdPlayer

    var timer: AdaptiveTimer? = null

    lateinit var adId: String

    lateinit var networkRegistration: CallbackRegistry.Registration

    /**
     * Counts the events already reported, from 0 to 4; each value is passed once, so START and
     * each quartile fire at most once, and nothing fires once it reaches 4.
     */
    private var quartileStep = 0

    var hideControlsJob: Job? = null

    lateinit var appInstallMeta: MutableState<AppInstallMeta>

    lateinit var behaviour: AdBehaviour

    /**
     * Stays null until updateUiState first runs, so onCloseClick is not blocked before then.
     */
    var displayMode: DisplayMode? = null

    fun getAppInstallMeta(): State<AppInstallMeta> = appInstallMeta

    // Set by AdViewModelInitializer once the activity has set communication.
    val isInitialized = mutableStateOf(false)

    val showLoseRewardDialog = mutableStateOf(false)

    val showPrivacyPolicy = mutableStateOf(false)

    val progress = mutableStateOf(0f)

    /**
     * 1f marks "not yet known"; onProgressUpdate overwrites it only while it still equals 1f, so
     * the first reported duration sticks.
     */
    val duration = mutableStateOf(1f)

    val isMuted = mutableStateOf(false)

    val isFinished = mutableStateOf(false)

    val isEnded = mutableStateOf(false)

    val errors = MutableLiveData<ShowError>()

    val areControlsVisible = mutableStateOf(false)

    var useAdControls = false

    var isClaimed = false

    var isSkipped = false

    var isCloseable = mutableStateOf(false)

    /**
     * Nothing is scheduled when the controls are already hidden; the job is kept so onCloseClick
     * can cancel a pending hide.
     */
    fun hideControlButtonsDelayed() {
        if (areControlsVisible.value) {
            hideControlsJob = CoroutineScope(
                Dispatchers.Main
            ).launch {
                delay(2000L)
                areControlsVisible.value = false
            }
        }
    }

    fun pauseAd() {
        adPlayer.stop()
        timer?.stop()
    }

    fun resumeAd() {
        adPlayer.start()
        timer?.start()
    }

    /**
     * Marks the ad finished and ended, so a later onFinish returns early and no completion event
     * is saved after a skip.
     */
    fun skip() {
        communication.repository.getAnalyticEventRepository().save(
            event = ShowEvents.factory.showAborted(ShowError.Type.SKIPPED),
            ad = communication.ad
        )
        communication.repository.getAdEventRepository().save(
            event = TrackingEvent.SKIP,
            ad = communication.ad
        )
        isFinished.value = true
        isEnded.value = true
        showLoseRewardDialog.value = false
        isSkipped = true
    }

    fun onCloseClick() {
        // Ignored while not closeable or on the end screen.
        if (!isCloseable.value || displayMode == DisplayMode.FULLSCREEN) return
        behaviour.performSkip { action ->
            when (action) {
                PlaybackAction.SKIP_TO_COMPLETION -> skip()
                // Cancels the pending hide so it cannot run while the dialog is up.
                PlaybackAction.PAUSE_AD -> {
                    pauseAd()
                    showLoseRewardDialog.value = true
                    hideControlsJob?.cancel()
                    areControlsVisible.value = false
                }
                else -> {}
            }
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Only communication is checked; adPlayer, networkRegistration and behaviour must be set whenever
        // it is, or the calls below throw.
        if (!this::communication.isInitialized) return

        adPlayer.release()
        networkRegistration.action()

        behaviour.release()
    }

    /**
     * The default reads the network state at call time, so communication must already be set.
     */
    fun updateUiState(isOnline: Boolean = communication.networkMonitor.currentState().connected) {
        // FULLSCREEN once playback has finished or been skipped, otherwise SMALL.
        displayMode = if (isFinished.value) DisplayMode.FULLSCREEN else DisplayMode.SMALL

        val meta = communication.ad.advertising

        // Null when there is no icon URL, the load failed, or the result is not an ImageBitmap.
        val icon: ImageBitmap? = meta.targetApp.iconUrl?.let { url ->
            val image = communication.imageLoader.loadInstant(url)
            image.result.getOrNull() as? ImageBitmap
        }

        val rewards = communication.rewardsManager.rewards.filter { !it.claimed }

        val info = AppInstallMeta(
            viewType = displayMode,
            isOnline = isOnline,
            isRewarded = communication.ad.type == AdType.REWARDED,
            name = meta.targetApp.storeName,
            iconBitmap = icon,
            unclaimedRewards = rewards.size,
        )

        // The first call creates the state and later calls only change its value, so
        // getAppInstallMeta always hands out the same State; calling it before the first
        // updateUiState throws.
        if (this::appInstallMeta.isInitialized) {
            appInstallMeta.value = info
        } else {
            appInstallMeta = mutableStateOf(info)
        }
    }

    fun onClaimLaterClick(activity: Activity) {
        logger.debug { "onClaimLaterClick - adId = $adId" }
        isClaimed = true
        behaviour.closeWithClick(activity, ClickSource.AUTO)
    }

    /**
     * The overlay and the end screen report different click sources for the same install action.
     */
    fun onInstallClick(activity: Activity, type: DisplayMode) {
        logger.debug { "adId = $adId, type = $type" }
        when (type) {
            DisplayMode.SMALL -> behaviour.onClick(activity, ClickSource.OVERLAY)
            DisplayMode.FULLSCREEN -> behaviour.onClick(activity, ClickSource.ENDSCREEN)
        }
    }

    override fun onProgressUpdate(position: Float, duration: Float) {
        if (this.duration.value == 1f) {
            this.duration.value = duration
        }

        this.progress.value = position

        // The progress bar keeps moving after finish, but no more playback events are reported.
        if (isFinished.value) return

        // Fraction played, rounded to two decimals
        var multiplier = 1.0
        // multiplier ends at 100.0.
        repeat(2) { multiplier *= 10 }
        // With multiplier 100, position 7.4 of duration 30 gives 0.2467, which rounds to 0.25 and
        // meets the first-quartile threshold.
        val rounded = Math.rint((position / duration).toDouble() * multiplier) / multiplier

        // Only the current step is checked, so one event fires per call: a first update at 60%
        // gives only START, and FIRST_QUARTILE and MIDPOINT follow on the next two updates.
        val analytic: QuartileEvent?
        when {
            // position 0.04 of 30 gives 0.0013, which rounds to 0.0, so START waits for a later
            // update.
            quartileStep == 0 && rounded > 0.0 -> {
                quartileStep++
                analytic = QuartileEvent.START
            }
            quartileStep == 1 && rounded >= 0.25 -> {
                quartileStep++
                analytic = QuartileEvent.FIRST_QUARTILE
            }
            quartileStep == 2 && rounded >= 0.5 -> {
                quartileStep++
                analytic = QuartileEvent.MIDPOINT
            }
            quartileStep == 3 && rounded >= 0.75 -> {
                quartileStep++
                analytic = QuartileEvent.THIRD_QUARTILE
            }
            else -> {
                analytic = null
            }
        }

        // Each event is saved as a tracking event and as a "show_playback" analytic event, and
        // then passed to the listener.
        if (analytic != null) {
            logger.debug { "onPlaying - ${analytic.name}" }

            communication.repository.getAdEventRepository().save(analytic.trackingEvent, communication.ad)
            communication.repository.getAnalyticEventRepository().save(
                event = AnalyticEventMeta("show_playback", hashMapOf("event" to analytic.playbackEvent.raw())),
                ad = communication.ad
            )
            communication.listener.onShowPlaybackEvent(analytic.playbackEvent)

            // Network observation starts only once playback has actually begun.
            if (analytic == QuartileEvent.START) {
                behaviour.observeNetworkState()
            }
        }
    }

    override fun onFinish() {
        // Guards against a repeat call or a call after skip.
        if (isFinished.value) return
        logger.debug { "onFinish - adId = $adId" }
        isFinished.value = true
        communication.repository.getAnalyticEventRepository().save(ShowEvents.factory.showComplete(null), communication.ad)
        communication.repository.getAdEventRepository().save(TrackingEvent.VIDEO_END, communication.ad)
        isEnded.value = true
    }

    override fun showError(error: ShowError) {
        logger.debug { "adId = $adId, type = ${error.type}" }
        // postValue lets this run off the main thread; if several errors are posted before the
        // main thread runs, observers receive only the last.
        errors.postValue(error)
    }

    override fun onNetworkStateChanged(isConnected: Boolean) {
        // Uses the given state rather than querying the network monitor again.
        updateUiState(isConnected)
    }
}
