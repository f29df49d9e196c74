/*
 * Shared base for ad show behaviours: it decides when to open the online app sheet and keeps a
 * claimable reward stored while the device is offline and nothing is claimed. Completion and
 * clicks open the sheet only when the network monitor reports a connection, and an online click
 * also marks the reward claimed. observeNetworkState starts offline tracking with one update plus
 * a network callback that release removes. Reward and click-source changes run on ioDispatcher
 * under one shared mutex.
 */
package io.tormera.sdk

import android.app.Activity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Date

internal abstract class BaseBehaviour(
    internal val logger: Logger,
    protected val listener: ShowListener,
    protected val ad: ShowableAd,

    protected val configProvider: SettingsReader,
    private val appSheetManager: AppSheetManager,
    private val networkMonitor: NetworkMonitor,
    internal val rewardsManager: RewardsManager,

    private val ioDispatcher: CoroutineDispatcher,
) : AdBehaviour {
    /**
     * Set to true by onCompletion whether or not the device is online; nothing in this class
     * resets it.
     */
    protected var wasCompleted: Boolean = false
    /**
     * Becomes true only on an online click; after that every reward update deletes rather than
     * creates.
     */
    private var rewardClaimed: Boolean = false
    /**
     * Best click source so far, where a lower priority number wins; null until a click is
     * recorded.
     */
    internal var clickSource: ClickSource? = null
    /**
     * Reward currently saved through rewardsManager, or null; written only inside the mutex.
     */
    internal var offlineReward: ClaimableReward? = null
    private var networkStateRegistration: CallbackRegistry.Registration? = null
    private val offlineRewardMutex = Mutex()

    constructor(behaviourContext: BehaviourContext, logger: Logger) : this(
        logger,
        behaviourContext.listener,
        behaviourContext.ad,
        behaviourContext.configProvider,
        behaviourContext.appSheetManager,
        behaviourContext.networkMonitor,
        behaviourContext.rewardsManager,
        behaviourContext.ioDispatcher,
    )

    override fun onCompletion(activity: Activity) {
        logger.debug { "onCompletion - isConnected = ${isConnected()}" }

        wasCompleted = true

        // Offline completion opens nothing; a missing config or a null flag counts as enabled.
        if (isConnected()) {
            val shouldClaimRewardOnCompletion =
                configProvider.config()?.claimRewardAutomaticAppsheetEnabled ?: true

            if (shouldClaimRewardOnCompletion) {
                showOnlineAppSheet(activity)
            }
        }
    }

    override fun onClick(activity: Activity, clickSource: ClickSource) {
        logger.debug {
            "onClick - " +
                "isConnected = ${isConnected()}, " +
                "clickSource = $clickSource"
        }
        // Recorded before the connection check, so the click source is kept even when the click
        // does nothing else.
        setClickSourceIfAllowed(clickSource)

        // An offline click leaves rewardClaimed false, so any stored offline reward stays.
        if (!isConnected()) return
        rewardClaimed = true

        updateOfflineReward()

        showOnlineAppSheet(activity)
    }

    override fun observeNetworkState() {
        // Runs once with the current state before the callback exists, so a device already offline
        // gets its reward.
        updateOfflineReward()

        networkStateRegistration = networkMonitor.register { state ->
            updateOfflineReward(state.connected)
        }
    }

    /**
     * Timestamp is milliseconds since the epoch; clickSource is whatever was recorded at creation
     * time.
     */
    protected fun createOfflineReward(): ClaimableReward = ClaimableReward(
        rewardId = ad.objectId,
        adType = ad.type,
        claimed = false,
        timestamp = Date().time,
        advertising = ad.advertising,
        clickSource = clickSource,
    )

    protected fun isConnected(): Boolean = networkMonitor.state.connected

    override fun closeWithClick(activity: Activity, clickSource: ClickSource) {
        logger.debug {
            "closeWithClick - " +
                "isConnected = ${isConnected()}, " +
                "clickSource = $clickSource"
        }
        setClickSourceIfAllowed(clickSource)

        // Only records the click source and finishes; no claim is made and no sheet opens.
        activity.finish()
    }

    protected fun ShowError.handleShowError() {
        // A close forced by the application counts as a completed show, not a failure.
        if (type == ShowError.Type.FORCE_CLOSED_BY_APPLICATION) {
            listener.onShowCompleted()
        } else {
            listener.onShowFailed(this)
        }
    }

    private fun updateOfflineReward(isConnected: Boolean = isConnected()) {
        // The update runs on ioDispatcher and is not awaited, so callers return before the reward
        // is saved or deleted.
        // The mutex keeps updates launched close together from reading and writing offlineReward
        // at once.
        CoroutineScope(ioDispatcher).launch { offlineRewardMutex.withLock {
            val currentOfflineReward = offlineReward
            logger.debug { "updateOfflineReward - currentOfflineReward = $currentOfflineReward" }

            // A reward is made only once, while offline and unclaimed; going online or claiming
            // deletes the stored one, and a repeated offline update keeps it.
            if (
                currentOfflineReward == null &&
                !isConnected &&
                !rewardClaimed
            ) {
                val newOfflineReward = createOfflineReward()

                rewardsManager.saveReward(newOfflineReward)

                offlineReward = newOfflineReward
            } else if (isConnected || rewardClaimed) {
                currentOfflineReward?.let { rewardsManager.deleteReward(it) }

                offlineReward = null
            }
        } }
    }

    private fun showOnlineAppSheet(activity: Activity) {
        appSheetManager.onlineAppSheet(activity, clickSource) {}
    }

    private fun setClickSourceIfAllowed(clickSource: ClickSource) {
        // Without a current click source, 99 is the priority to beat.
        if (
            clickSource.priority < (this.clickSource?.priority ?: 99)
        ) {
            logger.debug { "setClickSourceIfAllowed - clickSource = $clickSource" }

            this.clickSource = clickSource

            CoroutineScope(ioDispatcher).launch { offlineRewardMutex.withLock { updateOfflineRewardClickSource() } }
        }
    }

    override fun release() {
        // Only drops the network callback; launched updates and any stored reward are left as they
        // are.
        networkStateRegistration?.unregister()
    }
}
