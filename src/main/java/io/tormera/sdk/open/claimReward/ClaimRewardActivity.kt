/*
 * Shows a reward-claim dialog for rewards that the registry resolves from the launching intent.
 * onCreate fills the shared view model from that communication, registers a network listener and
 * composes the screen. It may also start a timer that claims automatically. The composed screen
 * reacts to two flows: window focus, which also re-hides the system bars, and close requests from
 * dismiss, which animate the dialog out before finishing. onDestroy picks one of three cleanup
 * paths: a configuration change, a system-forced close, or a normal or failed end. Each path
 * reports analytics and releases the registration and registry entry it still holds.
 */
package io.tormera.sdk.open.claimReward

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.tormera.sdk.AdaptiveTimer
import io.tormera.sdk.AnalyticEventMeta
import io.tormera.sdk.AppContainer
import io.tormera.sdk.ClaimContent
import io.tormera.sdk.ClaimRewardError
import io.tormera.sdk.ClaimRewardFailureNotifier
import io.tormera.sdk.ClaimRewardOnOpened
import io.tormera.sdk.ClaimRewardViewModel
import io.tormera.sdk.Dismissable
import io.tormera.sdk.ClaimRewardCommunicationRegistry
import io.tormera.sdk.ConnectionState
import io.tormera.sdk.DisplayCutoutHandler
import io.tormera.sdk.StatusBarTheme
import io.tormera.sdk.R
import io.tormera.sdk.RewardNetworkListener
import io.tormera.sdk.Logger
import io.tormera.sdk.claimRewardIllegalState
import io.tormera.sdk.ClassNames.simpleNameOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Window focus changes arrive through the root view's tree observer, registered in onCreate and
 * removed in onDestroy.
 */
class ClaimRewardActivity : ComponentActivity(), Dismissable, ViewTreeObserver.OnWindowFocusChangeListener {
    private val logger = Logger(simpleNameOf(ClaimRewardActivity::class.java))

    /**
     * This flow has no replay. The composed screen starts it at true and only sees emissions made
     * while it is collecting.
     */
    private val windowFocusFlow = MutableSharedFlow<Boolean>()
    /**
     * Only dismiss emits here, always false. Collectors start from true, so the dialog is visible
     * until a close is requested.
     */
    private val closeFlow = MutableSharedFlow<Boolean>()
    internal val cutoutHandler = DisplayCutoutHandler()

    /**
     * The view model outlives configuration changes, so the communication, registration and
     * auto-claim timer carry over into the recreated activity.
     */
    val viewModel by viewModels<ClaimRewardViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any error that is set, including the unresolved-intent case below, ends the activity.
        viewModel.error.observe(this) { error ->
            logger.e("onError - ${error?.type}")
            finish()
        }
        // If the intent cannot be resolved, communication stays unset. onDestroy detects that and
        // treats it as a system-forced close.
        val communication = try {
            ClaimRewardCommunicationRegistry.findClaimRewardCommunication(this.intent)
        } catch (ex: IllegalStateException) {
            viewModel.error.value = ClaimRewardError(ClaimRewardError.Type.FORCE_CLOSED_BY_SYSTEM)
            return
        }
        viewModel.communication = communication
        // Missing config enables the close button, and auto claim below, by default.
        viewModel.closeButtonVisible = communication.configProvider.config()?.claimRewardCloseEnabled ?: true
        // The config is in seconds. A missing value gives 5, so 5 * 1000 = 5000 ms.
        viewModel.closeTimeoutMillis = (communication.configProvider.config()?.claimRewardCloseTimeoutSeconds ?: 5) * 1000
        val rewards = communication.rewards
        val imageLoader = communication.imageLoader
        // Only the first reward supplies the name and icon, so the list must not be empty or
        // first() throws.
        val display = rewards.first().advertising.targetApp
        val imageUrl = display.iconUrl
        // A failed image load leaves the dialog without an image
        val image = if (imageUrl == null) null else imageLoader.loadInstant(imageUrl).result.getOrNull() as? ImageBitmap
        viewModel.state = ClaimRewardViewModel.ClaimRewardState.Ready(rewards.size, display.storeName, image)
        // The returned handle's action() undoes this registration and is called on every onDestroy
        // path except the system-forced close.
        viewModel.networkRegistration = communication.networkMonitor.register(RewardNetworkListener(viewModel, communication))
        viewModel.rewards = viewModel.communication.rewards
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        cutoutHandler.onActivityCreated(this)
        onBackPressedDispatcher.addCallback(this, false) { }
        setContent {
            // Copies the activity's lifecycle events into Compose state so the screen recomposes
            // on each event.
            val lifecycleState = remember { mutableStateOf(Lifecycle.Event.ON_CREATE) }
            val lifecycleOwner = LocalLifecycleOwner.current
            DisposableEffect(lifecycleOwner) {
                val observer = LifecycleEventObserver { _, event -> lifecycleState.value = event }
                lifecycleOwner.lifecycle.addObserver(observer)
                onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
            }

            val windowHasFocus = windowFocusFlow.collectAsState(true)
            val isVisible = closeFlow.collectAsState(true)
            // The transition starts hidden, so the first update can run the enter animation.
            val animatedVisibilityShow = remember { MutableTransitionState(false) }
            // Runs again whenever a close is requested and moves the transition state toward
            // isVisible.
            LaunchedEffect(isVisible.value) {
                TransitionStateUpdater(animatedVisibilityShow, isVisible).update()
            }

            // Regaining focus, for example after an overlay closes, hides the system bars again.
            LaunchedEffect(windowHasFocus.value) {
                if (windowHasFocus.value) setWindowInsetsBehaviorFor(this@ClaimRewardActivity)
            }

            // While the window lacks focus, the screen is told ON_PAUSE whatever the real
            // lifecycle state is.
            val lifecycleEvent = if (windowHasFocus.value) lifecycleState.value else Lifecycle.Event.ON_PAUSE

            // Used for every state other than Ready, with no count and no icon.
            val defaultDialogContent = ClaimContent(
                title = stringResource(R.string.claim_reward_unavailable_title),
                message = stringResource(R.string.claim_reward_unavailable_message),
                buttonText = stringResource(R.string.ok),
                claimNumber = null,
                icon = null,
            )

            val onlineRewardState = viewModel.stateFlow.collectAsState(viewModel.state)
            val rewardsDialogShown = remember { mutableStateOf(false) }

            LaunchedEffect(onlineRewardState.value) {
                // Each new Ready state clears the shown flag so the dialog can be checked again.
                if (onlineRewardState.value is ClaimRewardViewModel.ClaimRewardState.Ready) rewardsDialogShown.value = false
            }

            // The plural form follows rewardCount. A count of 1 and a count of 3 can resolve to
            // different strings.
            val dialogContent = when (val dialogState = onlineRewardState.value) {
                is ClaimRewardViewModel.ClaimRewardState.Ready -> ClaimContent(
                    title = stringResource(R.string.welcome_back_online),
                    message = dialogState.currentAppName,
                    buttonText = LocalContext.current.resources.getQuantityString(R.plurals.claim_rewards, dialogState.rewardCount),
                    claimNumber = dialogState.rewardCount,
                    icon = dialogState.bitmap
                )
                else -> defaultDialogContent
            }
            StatusBarTheme(displayed = false) {
                ClaimRewardScreen(
                    rewardsDialogShown = rewardsDialogShown,
                    show = animatedVisibilityShow,
                    activity = this@ClaimRewardActivity,
                    lifecycleEvent = lifecycleEvent,
                    dialogContent = dialogContent,
                )
            }
        }
        // Runs after setContent so the content view exists; otherwise updateWindowFocusListener
        // returns without registering.
        updateWindowFocusListener(true)
        viewModel.showRewards(viewModel.rewards, null)
        val autoAppSheetEnabled = viewModel.communication.configProvider.config()?.claimRewardAutomaticAppsheetEnabled ?: true
        // Because the timer is kept in the view model, a recreated activity finds it set and does
        // not start a second one.
        if (autoAppSheetEnabled && viewModel.claimable && viewModel.autoClaimTimer == null) {
            // Seconds again: a missing value gives 3, so the timer waits 3000 ms before
            // ClaimRewardOnOpened runs.
            val delaySeconds = viewModel.communication.configProvider.config()?.claimRewardAutomaticAppsheetDelaySeconds ?: 3
            val timer = AdaptiveTimer(delaySeconds * 1000L, completion = ClaimRewardOnOpened(viewModel, this, this))
            viewModel.autoClaimTimer = timer
            timer.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removed before any branch returns, so the listener is never left on the view tree.
        updateWindowFocusListener(false)
        // Communication is never set when the intent could not be resolved
        val hasCommunication = try {
            viewModel.communication
            true
        } catch (ex: UninitializedPropertyAccessException) {
            false
        }
        // A configuration change recreates the activity over the same view model and
        // communication; only the network listener goes, as onCreate registers it again.
        if (hasCommunication && isChangingConfigurations) {
            viewModel.networkRegistration.action()
            return
        }
        // Reached only when the activity is really going away, not on a configuration change.
        viewModel.isCleared = true
        // Without a communication, no error could have been stored, so a system-forced close is
        // assumed.
        val error = if (hasCommunication) {
            viewModel.error.value
        } else {
            ClaimRewardError(ClaimRewardError.Type.FORCE_CLOSED_BY_SYSTEM)
        }
        // Uses repositories from the app container because communication may be unset here. The
        // report runs in a scope not tied to this activity, so it continues after destruction.
        if (error != null && error.type == ClaimRewardError.Type.FORCE_CLOSED_BY_SYSTEM) {
            val components = AppContainer.providers.getRepository(applicationContext)
            val storage = components.rewardRepository
            val tracker = components.analyticEventRepository
            CoroutineScope(Dispatchers.IO).launch {
                claimRewardIllegalState(tracker, error, storage)
            }
        } else if (error != null) {
            ClaimRewardFailureNotifier(viewModel.communication.listener, error).notifyFailure()
            viewModel.communication.onFinish()
            viewModel.communication.repository.analyticEventRepository
                .save(AnalyticEventMeta.ClaimRewardEvents.factory.claimRewardFailed(error), connectionState = ConnectionState.OFFLINE)
            viewModel.networkRegistration.action()
            ClaimRewardCommunicationRegistry.removeCommunication(viewModel.communication)
        } else {
            // Without an error, closed tells a close through the view model apart from any other
            // end. The latter is logged as forced by the application.
            if (!viewModel.closed) {
                viewModel.communication.repository.analyticEventRepository.save(
                    AnalyticEventMeta.ClaimRewardEvents.factory.claimRewardClosed(
                        ClaimRewardError.Type.FORCE_CLOSED_BY_APPLICATION.nameBeautified
                    ),
                    connectionState = ConnectionState.OFFLINE
                )
            } else {
                viewModel.communication.repository.analyticEventRepository
                    .save(AnalyticEventMeta.ClaimRewardEvents.factory.claimRewardClosed(null), connectionState = ConnectionState.OFFLINE)
            }
            // The listener is told first; then the communication finishes, the network listener is
            // unregistered and the registry entry is dropped.
            viewModel.communication.listener.onRewardScreenClosed()
            viewModel.communication.onFinish()
            viewModel.networkRegistration.action()
            ClaimRewardCommunicationRegistry.removeCommunication(viewModel.communication)
        }
    }

    override fun onResume() {
        super.onResume()
        // Applied on every resume, because the system bars may reappear while the activity is in
        // the background.
        setWindowInsetsBehaviorFor(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // emit suspends, so it runs in a new main-thread coroutine. The bars are re-hidden before
        // collectors see the new focus value.
        CoroutineScope(Dispatchers.Main).launch {
            setWindowInsetsBehaviorFor(this@ClaimRewardActivity)
            windowFocusFlow.emit(hasFocus)
        }
    }

    /**
     * Passing true adds this activity as the listener and false removes it. Both do nothing if the
     * content view is missing.
     */
    fun updateWindowFocusListener(register: Boolean) {
        val contentView = findViewById<FrameLayout>(android.R.id.content) ?: return
        val viewTreeObserver = contentView.rootView.viewTreeObserver
        with(viewTreeObserver) {
            if (register) addOnWindowFocusChangeListener(this@ClaimRewardActivity)
            else removeOnWindowFocusChangeListener(this@ClaimRewardActivity)
        }
    }

    override fun dismiss() {
        // Emitting false hides the dialog through the transition. The 300 ms delay lets the exit
        // run before finish().
        CoroutineScope(Dispatchers.Main).launch {
            closeFlow.emit(false)
            delay(300L)
            finish()
        }
    }

    private fun setWindowInsetsBehaviorFor(context: Context) {
        // Walk the wrapped contexts until the hosting activity is found
        var current = context
        var foundWindow: Window? = null
        // Unwraps ContextWrapper layers until an Activity is found. Any other context ends the
        // loop with no window, and nothing is changed.
        while (true) {
            if (current is Activity) {
                foundWindow = current.window
                break
            }
            if (current !is ContextWrapper) break
            current = current.baseContext
        }
        foundWindow?.let {
            with(WindowInsetsControllerCompat(it, it.decorView)) {
                // Hides the status and navigation bars together. A swipe shows them only briefly.
                hide(WindowInsetsCompat.Type.systemBars())
                systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
    }
}
