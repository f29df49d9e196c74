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
import io.tormera.sdk.AdPlaybackRepository
import io.tormera.sdk.AdType
import io.tormera.sdk.AdViewModel
import io.tormera.sdk.AnalyticEventMeta
import io.tormera.sdk.BaseActivity
import io.tormera.sdk.BehaviourContext
import io.tormera.sdk.CommunicationStore
import io.tormera.sdk.DisplayMode
import io.tormera.sdk.Logger
import io.tormera.sdk.NativeAdBehaviour
import io.tormera.sdk.NetworkObserver
import io.tormera.sdk.ShowError
import io.tormera.sdk.SkipTimer
import io.tormera.sdk.StatusBarTheme
import io.tormera.sdk.VideoAdBehaviour
import io.tormera.sdk.WindowHelper
import io.tormera.sdk.logTag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class AdActivity : BaseActivity() {
    private val windowHelper = WindowHelper()
    private var focusFlow = MutableSharedFlow<Boolean>()

    private val viewModel: AdViewModel by viewModels()
    private val logger = Logger(simpleNameOf(AdActivity::class.java))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.errors.observe(this, ::onShowError)

        val communication = try {
            CommunicationStore.getCommunication(intent)
        } catch (exception: IllegalStateException) {
            viewModel.errors.value = ShowError(ShowError.Type.FORCE_CLOSED_BY_SYSTEM)
            return
        }

        viewModel.logger.d("initialize - id = ${communication.requestId}")
        viewModel.communication = communication

        // Initialize ad-related properties in viewModel
        viewModel.adId = communication.ad.objectId
        viewModel.adPlayer = communication.ad.player

        val meta = communication.configProvider.meta()
        viewModel.isMuted = meta?.getIsFullscreenCTAEnabled() ?: true

        // Create BehaviourContext for behaviour creation
        val behaviourContext = BehaviourContext(
            appSheetManager = communication.appSheetManager,
            eventReporter = communication.listener,
            networkMonitor = communication.networkMonitor,
            rewardsManager = communication.rewardsManager,
            configProvider = communication.configProvider,
            ad = communication.ad,
            dispatchersIo = Dispatchers.IO
        )

        // Create behaviour
        val behaviour: AdBehaviour = when (behaviourContext.ad.type) {
            AdType.NATIVE -> NativeAdBehaviour(behaviourContext, Logger(simpleNameOf(NativeAdBehaviour::class.java)))
            AdType.VIDEO -> VideoAdBehaviour(behaviourContext, Logger(simpleNameOf(VideoAdBehaviour::class.java)))
        }

        viewModel.behaviour = behaviour

        // handle skippable ads
        if (behaviour.isSkippable()) {
            val skipOffsetMs = behaviour.getSkipOffset() * 1000L

            viewModel.playbackController = SkipTimer(skipOffsetMs, onComplete = { viewModel.updateUiState() })
        }

        viewModel.networkToken = communication.networkMonitor.observe(NetworkObserver(viewModel))

        viewModel.updateUiState()

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        windowHelper.onActivityCreated(this)

        onBackPressedDispatcher.addCallback(this) {
            viewModel.onFinish()
        }

        setContent {
            val state = remember { mutableStateOf(Lifecycle.Event.ON_CREATE) }
            val owner = LocalLifecycleOwner.current
            // Mirror the lifecycle events of the owner into the composition
            DisposableEffect(owner) {
                val observer = LifecycleEventObserver { _, lifecycleEvent -> state.value = lifecycleEvent }
                owner.lifecycle.addObserver(observer)
                onDispose { owner.lifecycle.removeObserver(observer) }
            }

            val isMuted = remember { mutableStateOf(viewModel.appInstallMeta.value.isRewarded) }

            if (viewModel.isEnded.value) {
                viewModel.logger.i("handleFinish")
                viewModel.isEnded.value = false
                viewModel.displayMode = DisplayMode.FULLSCREEN
                viewModel.updateUiState()

                if (!viewModel.isSkipped) {
                    viewModel.behaviour.onCompletion(this@AdActivity)
                }
            }

            // Without window focus the ad is treated as paused
            val event = if (focusFlow.collectAsState(true).value) state.value else Lifecycle.Event.ON_PAUSE

            val isLoading = remember { mutableStateOf(false) }
            val isCompleted = remember { mutableStateOf(false) }

            StatusBarTheme {
                AdFullscreenSurface(
                    activity = this@AdActivity,
                    isLoading = isLoading,
                    event = event,
                    muted = isMuted,
                    isCompleted = isCompleted,
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        val vm = viewModel
        var error: ShowError? = vm.errors.value
        if (vm.communication == null) {
            error = ShowError(ShowError.Type.FORCE_CLOSED_BY_SYSTEM)
        }
        if (error != null && error.type == ShowError.Type.FORCE_CLOSED_BY_SYSTEM) {
            val closedError: ShowError = error
            val playbackController = AdPlaybackRepository.getInstance(applicationContext)
                .getPlaybackController()

            CoroutineScope(Dispatchers.IO).launch {
                playbackController.play(AnalyticEventMeta.ShowEvents.factory.create(closedError), null)
            }

            return
        }

        val communication = requireNotNull(vm.communication)
        val playbackController = communication.repository.getPlaybackController()

        // Handle errors
        if (error != null) {
            val event = AnalyticEventMeta.ShowEvents.factory.create(error)

            playbackController.play(event, communication.ad)
            error = ShowError(ShowError.Type.ERROR_WHILE_SHOWING)
        }

        // Handle forceClose
        if (!vm.isClaimed && error == null) {
            val shouldGiveReward = communication
                .configProvider
                .meta()?.getGiveOfflineRewardForAppForceClose() ?: true

            if (shouldGiveReward) {
                val event = AnalyticEventMeta.ShowEvents.factory.create(
                    ShowError.Type.FORCE_CLOSED_BY_APPLICATION.nameBeautified
                )
                playbackController.play(event, communication.ad)
            } else {
                error = ShowError(ShowError.Type.FORCE_CLOSED_BY_APPLICATION)
                val event = AnalyticEventMeta.ShowEvents.factory.create(error.type)

                playbackController.play(event, communication.ad)
            }
        }

        vm.behaviour.onShowFinished(error)
        CommunicationStore.logger.d("removeCommunication - id = ${communication.requestId}")
        CommunicationStore.communications.remove(communication.requestId)
    }

    override fun onResume() {
        super.onResume()
        window?.let { window ->
            val insetsController = WindowInsetsControllerCompat(window, window.decorView)
            insetsController.hide(WindowInsetsCompat.Type.statusBars())
            insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        CoroutineScope(Dispatchers.Main).launch {
            window?.let { window ->
                val insetsController = WindowInsetsControllerCompat(window, window.decorView)
                insetsController.hide(WindowInsetsCompat.Type.statusBars())
                insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }

            focusFlow.emit(hasFocus)
        }
    }

    private fun onShowError(error: ShowError?) {
        logger.e("onError - ${error?.type}")
        finish()
    }
}
