/*
 * Holds the state of a reward-claim sheet and runs the claim flow. showRewards picks a Ready or
 * Idle state from network connectivity and the first reward, then records an impression.
 * claimReward records click events for the first reward and opens the app sheet through
 * ClaimRewardLaunch. The lateinit communication and rewards properties must be assigned before
 * either method is called.
 */
package io.tormera.sdk

import android.app.Activity
import androidx.compose.ui.graphics.ImageBitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import io.tormera.sdk.ClassNames.simpleNameOf

class ClaimRewardViewModel(
    val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    val logger: Logger = Logger(simpleNameOf(ClaimRewardViewModel::class.java))
) : ViewModel() {
    internal var closed = false
    private var shown = false
    private var paused = false

    internal lateinit var communication: ClaimRewardCommunication
    internal lateinit var rewards: MutableList<ClaimableReward>
    internal var closeTimeoutMillis = 0
    internal var autoClaimTimer: AdaptiveTimer? = null
    internal var claimable = true
    private var restored = false
    internal lateinit var networkRegistration: CallbackRegistry.Registration
    internal var closeButtonVisible = true
    internal var isCleared = false

    /**
     * There is no replay, so a collector that subscribes after an emit does not receive that
     * state.
     */
    internal val stateFlow = MutableSharedFlow<ClaimRewardState>()
    internal val error = MutableLiveData<ClaimRewardError>()

    /**
     * Each assignment updates the field at once but reaches stateFlow only 300 ms later, from a
     * new coroutine on mainDispatcher, so collectors lag behind the getter.
     */
    var state: ClaimRewardState = ClaimRewardState.Idle
        set(value) {
            // Emits the new state after a short delay
            CoroutineScope(mainDispatcher).launch {
                delay(300L)
                stateFlow.emit(value)
            }
            field = value
        }

    sealed class ClaimRewardState {
        object Idle : ClaimRewardState()

        class Ready(
            val rewardCount: Int,
            val currentAppName: String,
            val bitmap: ImageBitmap?,
        ) : ClaimRewardState()
    }

    /**
     * Claiming is turned off and any pending auto-claim timer is cancelled before the checks, so
     * both take effect even when the method then returns early.
     */
    internal fun claimReward(activity: Activity, closeListener: Dismissable) {
        claimable = false
        autoClaimTimer?.stop()
        autoClaimTimer = null

        // When offline or when there are no rewards, the sheet is dismissed through close and no
        // event is saved.
        if (!communication.networkMonitor.state.connected) {
            close(closeListener)
            return
        }

        if (rewards.isEmpty()) {
            close(closeListener)
            return
        }

        // Only the first reward is claimed and tracked, in both the analytics events and the ad events.
        val reward = rewards.first()
        var analytics = communication.repository.getAnalyticEventRepository()
        analytics.save(
            AnalyticEventMeta.ClaimRewardEvents.crClick,
            reward.adType,
            reward.advertising,
            reward.rewardId,
            ConnectionState.OFFLINE,
            reward.clickSource,
        )
        communication.repository.getAdEventRepository().save(
            TrackingEvent.REWARD_CLICK,
            reward.adType,
            reward.advertising,
            reward.rewardId,
            ConnectionState.OFFLINE,
            reward.clickSource,
        )
        // The callback carries this view model, the claimed reward and the listener, so the result
        // can be routed back to them.
        val callback = ClaimRewardResultCallback(this, reward, closeListener)
        // Showing the sheet is posted to mainDispatcher because it works with the activity's UI.
        CoroutineScope(mainDispatcher).launch {
            ClaimRewardLaunch(this@ClaimRewardViewModel, reward, activity, callback).run()
        }
    }

    /**
     * closed is set before dismissing, so anything the dismissal triggers already sees the view
     * model as closed.
     */
    internal fun close(closeListener: Dismissable) {
        closed = true
        closeListener.dismiss()
    }

    internal fun showRewards(rewards: List<ClaimableReward>, error: ErrorType?) {
        // While connected, the state becomes Ready with the total reward count and the first
        // reward's target app, otherwise Idle. The rewards parameter shadows the property of the
        // same name.
        var state = if (communication.networkMonitor.state.connected) {
            val targetApp = rewards.first().advertising.targetApp
            val iconUrl = targetApp.iconUrl
            val bitmap = if (iconUrl == null) {
                null
            } else {
                // The bitmap is kept only if loading succeeded and returned an ImageBitmap; a
                // failure, another type or a null icon URL leaves it null.
                communication.imageLoader.loadInstant(iconUrl).result.getOrNull() as? ImageBitmap
            }
            ClaimRewardState.Ready(
                rewards.size,
                targetApp.storeName,
                bitmap
            )
        } else {
            ClaimRewardState.Idle
        }
        this.state = state

        // The state is published even when an error is passed, but the impression is saved only
        // without an error, and only for the first reward.
        if (error != null) {
            return
        }

        var reward = rewards.first()
        communication.repository.getAdEventRepository().save(
            TrackingEvent.REWARD_IMPRESSION,
            reward.adType,
            reward.advertising,
            reward.rewardId,
            ConnectionState.OFFLINE,
            null,
        )
    }

}
