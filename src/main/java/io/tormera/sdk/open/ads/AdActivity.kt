/*
 * Shows one full-screen interstitial or rewarded ad, using the communication object that the
 * registry resolves from the launching intent. onCreate stores that object in the retained
 * AdViewModel, picks an AdBehaviour by ad type, starts the skip timer and network callbacks, and
 * hands rendering to a Compose surface that receives lifecycle and window-focus events. Any error
 * posted to the view model finishes the activity. onDestroy then works out how the show ended,
 * saves analytics, reports the outcome to the behaviour and drops the registry entry.
 */
package io.tormera.sdk.open.ads

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.tormera.sdk.AdBehaviour
import io.tormera.sdk.AppContainer
import io.tormera.sdk.AdType
import io.tormera.sdk.AdViewModel
import io.tormera.sdk.AnalyticEventMeta
import io.tormera.sdk.OrientationActivity
import io.tormera.sdk.BehaviourContext
import io.tormera.sdk.AdCommunicationRegistry
import io.tormera.sdk.DisplayMode
import io.tormera.sdk.Logger
import io.tormera.sdk.InterstitialBehaviour
import io.tormera.sdk.CallbackForwarder
import io.tormera.sdk.ShowError
import io.tormera.sdk.AdaptiveTimer
import io.tormera.sdk.StatusBarTheme
import io.tormera.sdk.RewardedBehaviour
import io.tormera.sdk.DisplayCutoutHandler
import io.tormera.sdk.ClassNames.simpleNameOf
import io.tormera.sdk.AdViewModelInitializer
import io.tormera.sdk.HandleAdActivityIllegalState
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class AdActivity : OrientationActivity() {
    /**
     * Hooked to the activity once in onCreate, after the window flags are set.
     */
    internal val cutoutHandler = DisplayCutoutHandler()
    /**
     * Carries window-focus changes from onWindowFocusChanged into the composition, where they
     * override the lifecycle event.
     */
    private var focusFlow = MutableSharedFlow<Boolean>()

    internal val viewModel: AdViewModel by viewModels()
    private val logger = Logger(simpleNameOf(AdActivity::class.java))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer finishes the activity on any posted error, including the one set just below
        // when the intent cannot be resolved.
        viewModel.errors.observe(this, ::onShowError)

        val communication = try {
            // If this throws IllegalStateException, onCreate returns before any UI or view-model
            // setup; onDestroy then takes the FORCE_CLOSED_BY_SYSTEM path.
            AdCommunicationRegistry.resolver.fromIntent(intent)
        } catch (exception: IllegalStateException) {
            viewModel.errors.value = ShowError(ShowError.Type.FORCE_CLOSED_BY_SYSTEM)
            return
        }

        viewModel.logger.d("initialize - id = ${communication.id}")
        viewModel.communication = communication
        // Runs at once on the main thread, so onDestroy sees the view model initialized.
        lifecycleScope.launch { AdViewModelInitializer(viewModel).initialize() }

        // Initialize ad-related properties in viewModel
        viewModel.adId = communication.ad.objectId
        viewModel.adPlayer = communication.ad.player

        val config = communication.configProvider.config()
        // With no config available, ad controls stay enabled.
        viewModel.useAdControls = config?.isFullscreenCTAEnabled ?: true

        // Create BehaviourContext for behaviour creation
        val behaviourContext = BehaviourContext(
            appSheetManager = communication.appSheetManager,
            listener = communication.listener,
            networkMonitor = communication.networkMonitor,
            rewardsManager = communication.rewardsManager,
            configProvider = communication.configProvider,
            ad = communication.ad,
            ioDispatcher = Dispatchers.IO
        )

        // Create behaviour
        val behaviour: AdBehaviour = when (behaviourContext.ad.type) {
            // The when is exhaustive over AdType, so a new type needs its own branch here; each
            // behaviour logs under its own class name.
            AdType.INTERSTITIAL -> InterstitialBehaviour(behaviourContext, Logger(simpleNameOf(InterstitialBehaviour::class.java)))
            AdType.REWARDED -> RewardedBehaviour(behaviourContext, Logger(simpleNameOf(RewardedBehaviour::class.java)))
        }

        viewModel.behaviour = behaviour

        // handle skippable ads
        if (behaviour.isSkippable()) {
            // The offset is in seconds: an offset of 5 gives a 5000 ms timer.
            val skipOffsetMs = behaviour.getSkipOffset() * 1000L

            viewModel.timer = AdaptiveTimer(skipOffsetMs, completion = {
                // The skip button shows once the skip offset has passed.
                viewModel.isCloseable.value = true
                viewModel.updateUiState()
            })
        }

        // The registration is kept on the view model, and callbacks are forwarded to it through
        // CallbackForwarder.
        viewModel.networkRegistration = communication.networkMonitor.register(CallbackForwarder(viewModel))

        viewModel.updateUiState()

        // Keeps the display from sleeping while the ad plays.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        cutoutHandler.onActivityCreated(this)

        onBackPressedDispatcher.addCallback(this) {
            // Back acts as the close button; onFinish is the player's end of playback and would
            // report the ad as watched to the end.
            viewModel.onCloseClick()
        }

        setContent {
            // Starts at ON_CREATE until the observer reports the owner's real events.
            val state = remember { mutableStateOf(Lifecycle.Event.ON_CREATE) }
            val owner = LocalLifecycleOwner.current
            // Mirror the lifecycle events of the owner into the composition
            DisposableEffect(owner, LifecycleObserverEffect(owner, state))

            val isMuted = remember { mutableStateOf(viewModel.appInstallMeta.value.isRewarded) }

            // Reading isEnded here recomposes the content when playback ends; resetting it to
            // false means the end is handled only once.
            if (viewModel.isEnded.value) {
                viewModel.logger.d("handleFinish")
                viewModel.isEnded.value = false
                viewModel.displayMode = DisplayMode.FULLSCREEN
                viewModel.updateUiState()

                // A skipped ad does not get onCompletion, so completion logic runs only for ads
                // played to the end.
                if (!viewModel.isSkipped) {
                    viewModel.behaviour.onCompletion(this@AdActivity)
                }
            }

            // Without window focus the ad is treated as paused
            val event = if (focusFlow.collectAsState(true).value) state.value else Lifecycle.Event.ON_PAUSE

            // These holders are remembered once and passed down, so the surface can change them
            // and the changes survive recomposition.
            val isLoading = remember { mutableStateOf(false) }
            val showCheckIcon = remember { mutableStateOf(false) }

            StatusBarTheme {
                AdFullscreenSurface(
                    activity = this@AdActivity,
                    isLoading = isLoading,
                    lifecycleEvent = event,
                    showCheckIcon = showCheckIcon,
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The error comes from whatever was last posted to the errors LiveData, or is null if
        // nothing was posted.
        var error: ShowError? = viewModel.errors.value
        // An uninitialized view model means setup never finished, so the outcome is forced to
        // FORCE_CLOSED_BY_SYSTEM.
        if (!viewModel.isInitialized.value) {
            error = ShowError(ShowError.Type.FORCE_CLOSED_BY_SYSTEM)
        }
        if (error != null && error.type == ShowError.Type.FORCE_CLOSED_BY_SYSTEM) {
            val closedError: ShowError = error
            // The communication may never have been set on this path, so the repository comes from
            // AppContainer with the application context.
            val analytics = AppContainer.providers.getRepository(applicationContext)
                .getAnalyticEventRepository()

            // The report runs on its own IO scope, so it is not cancelled when the activity's
            // scopes are torn down.
            CoroutineScope(Dispatchers.IO).launch {
                HandleAdActivityIllegalState(analytics, closedError).run()
            }

            // Returning here skips onShowFinished and the registry removal below.
            return
        }

        val communication = viewModel.communication
        val analytics = communication.repository.getAnalyticEventRepository()

        // Handle errors
        if (error != null) {
            // The specific failure is saved first; the behaviour then receives the generic
            // ERROR_WHILE_SHOWING.
            val event = AnalyticEventMeta.ShowEvents.factory.showFailed(error)

            analytics.save(event, communication.ad)
            error = ShowError(ShowError.Type.ERROR_WHILE_SHOWING)
        }

        // Handle forceClose
        if (!viewModel.isClaimed && error == null) {
            // Only an unclaimed show without an error reaches this point; with no config, the
            // offline reward is given.
            val shouldGiveReward = communication
                .configProvider
                .config()?.giveOfflineRewardForAppForceClose ?: true

            if (shouldGiveReward) {
                val event = AnalyticEventMeta.ShowEvents.factory.showComplete(
                    ShowError.Type.FORCE_CLOSED_BY_APPLICATION.nameBeautified
                )
                analytics.save(event, communication.ad)
            } else {
                // When the reward is withheld, the show is recorded as aborted and
                // FORCE_CLOSED_BY_APPLICATION is passed on.
                error = ShowError(ShowError.Type.FORCE_CLOSED_BY_APPLICATION)
                val event = AnalyticEventMeta.ShowEvents.factory.showAborted(error.type)

                analytics.save(event, communication.ad)
            }
        }

        // Here error is null, ERROR_WHILE_SHOWING or FORCE_CLOSED_BY_APPLICATION; a claimed show
        // without an error reports null.
        viewModel.behaviour.onShowFinished(error)
        AdCommunicationRegistry.logger.d("removeCommunication - id = ${communication.id}")
        // Removing the entry ends this show's communication in the registry.
        AdCommunicationRegistry.communications.remove(communication.id)
    }

    override fun onResume() {
        super.onResume()
        window?.let { window ->
            val insetsController = WindowInsetsControllerCompat(window, window.decorView)
            // Hides the status bar; with swipe behaviour, a swipe shows it briefly before it hides
            // again.
            insetsController.hide(WindowInsetsCompat.Type.statusBars())
            insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on the main dispatcher, so the window is touched and the flow is emitted on the UI
        // thread.
        CoroutineScope(Dispatchers.Main).launch {
            window?.let { window ->
                val insetsController = WindowInsetsControllerCompat(window, window.decorView)
                insetsController.hide(WindowInsetsCompat.Type.statusBars())
                insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }

            // The flow has no replay, so a value emitted while nothing collects is lost; the
            // composition then keeps its default of true.
            focusFlow.emit(hasFocus)
        }
    }

    private fun onShowError(error: ShowError?) {
        // Logs the type, or null, and finishes whatever the error is.
        logger.e("onError - ${error?.type}")
        finish()
    }
}
