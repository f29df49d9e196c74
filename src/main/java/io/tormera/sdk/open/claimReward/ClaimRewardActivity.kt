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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.tormera.sdk.ActivityHelper
import io.tormera.sdk.ClaimRewardError
import io.tormera.sdk.ClaimRewardViewModel
import io.tormera.sdk.CloseListener
import io.tormera.sdk.CommunicationRegistry
import io.tormera.sdk.ConnectionState
import io.tormera.sdk.DelayedTask
import io.tormera.sdk.DialogContent
import io.tormera.sdk.TormeraAds
import io.tormera.sdk.TormeraTheme
import io.tormera.sdk.R
import io.tormera.sdk.RewardNetworkListener
import io.tormera.sdk.SdkContainer
import io.tormera.sdk.Logger
import io.tormera.sdk.TrackingEvent
import io.tormera.sdk.simpleNameOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class ClaimRewardActivity : ComponentActivity(), CloseListener, ViewTreeObserver.OnWindowFocusChangeListener {
    private val logger = Logger(simpleNameOf(ClaimRewardActivity::class.java))

    private val windowFocusFlow = MutableSharedFlow<Boolean>()
    private val closeFlow = MutableSharedFlow<Boolean>()
    private val activityHelper = ActivityHelper()

    val viewModel by viewModels<ClaimRewardViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.error.observe(this) { error ->
            logger.error("onError - ${error?.type}")
            finish()
        }
        val container = try {
            CommunicationRegistry.fromIntent(this.intent)
        } catch (ex: IllegalStateException) {
            viewModel.error.value = ClaimRewardError(ClaimRewardError.Type.FORCE_CLOSED_BY_SYSTEM)
            // Returning here leaves communication uninitialised; the error observer above finishes
            // the activity, and onDestroy reports it as a forced close.
            return
        }
        viewModel.communication = container
        // Missing config enables the dialog, and auto claim below, by default.
        viewModel.rewardDialogEnabled = container.configProvider.current()?.rewardDialogEnabled ?: true
        // With no config the timeout is 5 seconds, so this stores 5000 ms.
        viewModel.rewardTimeoutMillis = (container.configProvider.current()?.rewardTimeoutSeconds ?: 5) * 1000
        viewModel.autoClaimEnabled = container.configProvider.current()?.autoClaimEnabled ?: true
        val rewards = container.rewards
        val imageLoader = container.imageLoader
        // Expects at least one reward: first() throws on an empty list. Only the first reward's
        // display data is shown, while the count covers all rewards.
        val display = rewards.first().details.display
        val imageUrl = display.imageUrl
        // A failed image load leaves the dialog without an image
        val image = if (imageUrl == null) null else imageLoader.load(imageUrl).result.getOrNull()
        viewModel.updateState(ClaimRewardViewModel.State.Rewards(rewards.size, display.title, image))
        viewModel.networkToken = container.networkMonitor.register(RewardNetworkListener(viewModel, container))
        viewModel.rewards = viewModel.communication.rewards
        // Keeps the screen on while the reward screen is open.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        activityHelper.attach(this)
        // Registered disabled, so back presses still reach the default handling.
        onBackPressedDispatcher.addCallback(this, false) { }
        setContent {
            val lifecycleState = remember { mutableStateOf(Lifecycle.Event.ON_CREATE) }
            val lifecycleOwner = LocalLifecycleOwner.current
            DisposableEffect(lifecycleOwner) {
                val observer = LifecycleEventObserver { _, event -> lifecycleState.value = event }
                lifecycleOwner.lifecycle.addObserver(observer)
                onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
            }

            val windowHasFocus = windowFocusFlow.collectAsState(true)
            // Starts at true so the dialog shows; onClose emits false to run the exit transition.
            val isNoLongerVisible = closeFlow.collectAsState(true)
            // Starts hidden so the first target of true animates the dialog in.
            val aminatedVisibilityShow = remember { MutableTransitionState(false) }
            LaunchedEffect(isNoLongerVisible.value) {
                aminatedVisibilityShow.targetState = isNoLongerVisible.value
            }

            LaunchedEffect(windowHasFocus.value) {
                if (windowHasFocus.value) setWindowInsetsBehaviorFor(this@ClaimRewardActivity)
            }

            // While the window lacks focus, the screen is given ON_PAUSE whatever the real
            // lifecycle state is.
            val lifecycleEvent = if (windowHasFocus.value) lifecycleState.value else Lifecycle.Event.ON_PAUSE

            val defaultDialogContent = DialogContent(
                title = stringResource(R.string.claim_reward_unavailable_title),
                message = stringResource(R.string.claim_reward_unavailable_message),
                ok = stringResource(R.string.ok),
                rewardsTotal = null,
                rewardImage = null,
            )

            val onlineRewardState = viewModel.state.collectAsState(viewModel.initialState)
            val checkDialogWasShown = remember { mutableStateOf(false) }

            LaunchedEffect(onlineRewardState.value) {
                // Each new Rewards state clears the shown flag so the dialog can be checked again.
                if (onlineRewardState.value is ClaimRewardViewModel.State.Rewards) checkDialogWasShown.value = false
            }

            val dialogContent = when (val dialogState = onlineRewardState.value) {
                is ClaimRewardViewModel.State.Rewards -> DialogContent(
                    title = stringResource(R.string.welcome_back_online),
                    message = dialogState.message,
                    ok = LocalContext.current.resources.getQuantityString(R.plurals.claim_rewards, dialogState.remainingRewards),
                    rewardsTotal = dialogState.remainingRewards,
                    rewardImage = dialogState.image
                )
                else -> defaultDialogContent
            }
            TormeraTheme(blurRadius = false) {
                ClaimRewardScreen(
                    dialogCheckWasShown = checkDialogWasShown,
                    show = aminatedVisibilityShow,
                    activity = this@ClaimRewardActivity,
                    lifecycleEvent = lifecycleEvent,
                    dialogContent = dialogContent,
                )
            }
        }
        updateWindowFocusListener(true)
        viewModel.updateRewards(viewModel.rewards, null)
        val autoCloseEnabled = viewModel.communication.configProvider.current()?.autoCloseEnabled ?: true
        // A timer stored on the view model survives activity recreation, so a second timer is
        // never started while one exists.
        if (autoCloseEnabled && viewModel.autoCloseAllowed && viewModel.autoCloseTimer == null) {
            val delaySeconds = viewModel.communication.configProvider.current()?.autoCloseDelaySeconds ?: 3
            // With no config the delay is 3 seconds, so 3 * 1000L gives 3000 ms, kept as a Long.
            val timer = DelayedTask(delaySeconds * 1000L, action = { onClose() })
            viewModel.autoCloseTimer = timer
            timer.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added at the end of onCreate so the destroyed activity no longer
        // receives focus changes.
        updateWindowFocusListener(false)
        viewModel.isCleared = true
        // Communication is never set when the intent could not be resolved
        val hasCommunication = try {
            viewModel.communication
            true
        } catch (ex: UninitializedPropertyAccessException) {
            false
        }
        val error = if (hasCommunication) {
            viewModel.error.value
        } else {
            ClaimRewardError(ClaimRewardError.Type.FORCE_CLOSED_BY_SYSTEM)
        }
        // Without communication the SDK services come from the application context, and tracking
        // runs on the IO dispatcher.
        if (error != null && error.type == ClaimRewardError.Type.FORCE_CLOSED_BY_SYSTEM) {
            val components = SdkContainer.from(applicationContext)
            val storage = components.storage()
            val tracker = components.eventTracker()
            CoroutineScope(TormeraAds.dispatcherProvider.io()).launch {
                tracker.track(TrackingEvent.RewardScreenClosed.fromError(error), storage, ConnectionState.OFFLINE)
            }
        } else if (error != null) {
            viewModel.communication.listener.onRewardScreenFailed(error)
            viewModel.communication.onFinish()
            viewModel.communication.components.eventTracker()
                .track(TrackingEvent.RewardScreenClosed.fromError(error), connection = ConnectionState.OFFLINE)
            viewModel.networkToken.unregister()
            CommunicationRegistry.remove(viewModel.communication)
        } else {
            // Leaving without a claimed reward is recorded as a close by the application.
            if (!viewModel.rewardClaimed) {
                viewModel.communication.components.eventTracker().track(
                    TrackingEvent.RewardScreenClosed.fromReason(
                        ClaimRewardError.Type.FORCE_CLOSED_BY_APPLICATION.nameBeautified
                    ),
                    connection = ConnectionState.OFFLINE
                )
            } else {
                viewModel.communication.components.eventTracker()
                    .track(TrackingEvent.RewardScreenClosed.fromReason(null), connection = ConnectionState.OFFLINE)
            }
            viewModel.communication.listener.onRewardScreenClosed()
            viewModel.communication.onFinish()
            viewModel.networkToken.unregister()
            CommunicationRegistry.remove(viewModel.communication)
        }
    }

    override fun onResume() {
        super.onResume()
        setWindowInsetsBehaviorFor(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // emit suspends, so it runs in a coroutine on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            setWindowInsetsBehaviorFor(this@ClaimRewardActivity)
            windowFocusFlow.emit(hasFocus)
        }
    }

    fun updateWindowFocusListener(notify: Boolean) {
        // Returns without registering if the content view is not present.
        val activity = findViewById<FrameLayout>(android.R.id.content) ?: return
        val viewTreeObserver = activity.rootView.viewTreeObserver
        with(viewTreeObserver) {
            if (notify) addOnWindowFocusChangeListener(this@ClaimRewardActivity)
            else removeOnWindowFocusChangeListener(this@ClaimRewardActivity)
        }
    }

    override fun onClose() {
        CoroutineScope(Dispatchers.Main).launch {
            closeFlow.emit(false)
            // Gives the exit transition 300 ms before the activity finishes.
            delay(300L)
            finish()
        }
    }

    private fun setWindowInsetsBehaviorFor(context: Context) {
        // Walk the wrapped contexts until the hosting activity is found
        var current = context
        var foundWindow: Window? = null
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
                a(WindowInsetsCompat.Type.h())
                c(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
            }
        }
    }
}
