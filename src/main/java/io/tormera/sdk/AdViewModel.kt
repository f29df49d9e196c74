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

/**
 * Receives playback callbacks, turns progress into quartile tracking events and holds the Compose
 * state for the ad screen.
 */
internal class AdViewModel : ViewModel(), PlayerListener {

    lateinit var communication: AdActivityCommunication

    private val logger = Logger(loggerTag(AdViewModel::class.java))

    lateinit var adPlayer: AudioPlayerController

    var timer: AdTimer? = null

    lateinit var adId: String

    lateinit var networkToken: CallbackRegistry.Registration

    private var quartileStep = 0

    private var hideControlsJob: Job? = null

    private lateinit var appInstallMeta: MutableState<AppInstallMeta>

    lateinit var behaviour: TormeraAd

    private var displayMode: DisplayMode? = null

    fun getAppInstallMeta(): State<AppInstallMeta> = appInstallMeta

    val isOverlayVisible = mutableStateOf(false)

    val isBuffering = mutableStateOf(false)

    val progress = mutableStateOf(0f)

    val volume = mutableStateOf(1f)

    val isPlaying = mutableStateOf(false)

    val isFinished = mutableStateOf(false)

    val isEnded = mutableStateOf(false)

    val errors = MutableLiveData<ShowError>()

    val areControlsVisible = mutableStateOf(false)

    var isMuted = false

    var isClaimed = false

    var isSkipped = false

    var isCloseable = mutableStateOf(false)

    /**
     * Schedules a hide only when the controls are showing; they disappear two seconds later.
     */
    fun hideControlButtonsDelayed() {
        if (areControlsVisible.value) {
            hideControlsJob = CoroutineScope(
                Dispatchers.b()
            ).launch {
                delay(2000L)
                areControlsVisible.value = false
            }
        }
    }

    fun pauseAd() {
        adPlayer.stop()
        timer?.pause()
    }

    fun resumeAd() {
        adPlayer.start()
        timer?.resume()
    }

    fun skip() {
        communication.services.playback().playRequest(
            meta = ShowEvents.showAborted(ShowError.Type.SKIPPED),
            ad = communication.ad
        )
        communication.services.adStore().loadAdWithRequest(
            trackingEvent = AdTrackingEvent.SKIP,
            ad = communication.ad
        )
        // Setting isFinished stops quartile reporting and makes onFinish return early, so a
        // skipped ad never reports completion.
        isFinished.value = true
        isEnded.value = true
        isOverlayVisible.value = false
        isSkipped = true
    }

    fun onCloseClick() {
        // displayMode stays null until updateUiState runs, so closing is allowed then if
        // closeable.
        if (!isCloseable.value || displayMode == DisplayMode.FULLSCREEN) return
        behaviour.requestClose { action ->
            when (action) {
                PlaybackAction.SKIP -> skip()
                PlaybackAction.PAUSE -> {
                    pauseAd()
                    isOverlayVisible.value = true
                    // Cancels any pending delayed hide so it cannot act while paused.
                    hideControlsJob?.cancel()
                    areControlsVisible.value = false
                }
                else -> {}
            }
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Only communication is checked; adPlayer, networkToken and behaviour must be set whenever
        // it is, or the calls below throw.
        if (!this::communication.isInitialized) return

        adPlayer.prepare()
        networkToken.action()

        behaviour.release()
    }

    /**
     * The default reads preferences at call time, so communication must already be set.
     */
    fun updateUiState(voiceoverMuted: Boolean = communication.preferences.get().isVoiceoverMuted) {
        displayMode = if (isFinished.value) DisplayMode.FULLSCREEN else DisplayMode.SMALL

        val meta = communication.ad.content

        val icon: ImageBitmap? = meta.targetApp.iconUrl?.let { url ->
            val image = communication.imageLoader.load(url)
            // A failed icon load leaves the icon null instead of failing the update.
            image.result.getOrNull()
        }

        val rewards = communication.rewardsManager.rewards.filter { !it.claimed }

        val info = AppInstallMeta(
            displayMode = displayMode,
            isVoiceoverMuted = voiceoverMuted,
            isRewarded = communication.ad.type == AdType.REWARDED,
            appName = meta.targetApp.storeName,
            appIcon = icon,
            rewardsCount = rewards.size,
        )

        // The first call creates the state; later calls update it so holders of getAppInstallMeta
        // see changes. Reading it before the first call throws.
        if (this::appInstallMeta.isInitialized) {
            appInstallMeta.value = info
        } else {
            appInstallMeta = mutableStateOf(info)
        }
    }

    fun onClaimLaterClick(activity: Activity) {
        logger.debug { "onClaimLaterClick - adId = $adId" }
        isClaimed = true
        // Always reported as ClickSource.AUTO.
        behaviour.onClaimLater(activity, ClickSource.AUTO)
    }

    fun showAd(activity: Activity, type: DisplayMode) {
        logger.debug { "adId = $adId, type = $type" }
        when (type) {
            DisplayMode.SMALL -> behaviour.onAdClick(activity, ClickSource.OVERLAY)
            DisplayMode.FULLSCREEN -> behaviour.onAdClick(activity, ClickSource.ENDSCREEN)
        }
    }

    override fun onProgressUpdate(progress: Float, duration: Float) {
        if (volume.value == 1f) {
            volume.value = duration
        }

        this.progress.value = progress

        // Progress still moves after a skip or finish, but no further quartile events are sent.
        if (isFinished.value) return

        // Fraction played, rounded to two decimals
        var multiplier = 1.0
        repeat(2) { multiplier *= 10 }
        // With multiplier 100, progress 7.4 of duration 30 gives 0.2467, which rounds to 0.25 and
        // meets the first-quartile threshold.
        val rounded = Math.rint((progress / duration).toDouble() * multiplier) / multiplier

        val analytic: QuartileEvent?
        when {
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

        if (analytic != null) {
            logger.debug { "onPlaying - ${analytic.name}" }

            communication.services.adStore().loadAdWithRequest(analytic.trackingEvent, communication.ad)
            communication.services.playback().playRequest(
                meta = ShowEvents("show_playback", mapOf("event" to analytic.playbackEvent.raw())),
                ad = communication.ad
            )
            communication.listener.onShowPlaybackEvent(analytic.playbackEvent)

            if (analytic == QuartileEvent.START) {
                behaviour.onVideoStarted()
            }
        }
    }

    override fun onFinish() {
        // Completion is reported once, and never after a skip.
        if (isFinished.value) return
        logger.debug { "onFinish - adId = $adId" }
        isFinished.value = true
        communication.services.playback().playRequest(ShowEvents.showComplete(null), communication.ad)
        communication.services.adStore().loadAdWithRequest(AdTrackingEvent.VIDEO_END, communication.ad)
        isEnded.value = true
    }

    override fun showError(error: ShowError) {
        logger.warn { "adId = $adId, type = ${error.type}" }
        errors.o(error)
    }
}
