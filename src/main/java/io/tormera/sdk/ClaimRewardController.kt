/*
 * Checks for a connection and for unclaimed rewards, then registers a ClaimRewardCommunication
 * under a fresh random id in the shared ClaimRewardCommunicationRegistry map. On the main
 * dispatcher it then saves an analytics event, tells the listener the screen is shown, and starts
 * ClaimRewardActivity. The intent carries that id, which is the key into the registry. Errors
 * raised before registration reach the caller as ClaimRewardError.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import io.tormera.sdk.OrientationActivity.Companion.putOrientationExtra
import io.tormera.sdk.open.claimReward.ClaimRewardActivity
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Opens the claim-reward screen for the player's unclaimed rewards and hands its state to the
 * screen through ClaimRewardCommunicationRegistry.
 */
internal class ClaimRewardController (
    val networkMonitor: NetworkMonitor,
    private val repository: EventHub,
    private val rewardsManager: RewardsManager,
    private val appSheet: ClosableAppSheetProvider,
    private val configProvider: SettingsReader,
    private val imageLoader: ImageLoader,
    private val logger: Logger,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main
) {
    /**
     * Monitoring is started once per controller, before any claim call reads networkMonitor.state.
     */
    init {
        networkMonitor.start()
    }

    /**
     * Returns after launching a separate coroutine, so the activity may start after claim has
     * returned.
     */
    suspend fun claim(
        activity: Activity,
        listener: ClaimRewardsListener,
        onClosed: () -> Unit,
    ) {
        // The lambda throws itself, so the caller gets ClaimRewardError rather than the
        // IllegalArgumentException that require would build.
        require(networkMonitor.state.connected) {
            throw ClaimRewardError(ClaimRewardError.Type.NO_CONNECTION)
        }

        // Only unclaimed rewards go to the screen; for example, three rewards with one claimed
        // pass two on, and an empty list fails the next check.
        val rewards = rewardsManager.rewards().filter { !it.claimed }

        require(rewards.isNotEmpty()) {
            throw ClaimRewardError(ClaimRewardError.Type.NO_UNCLAIMED_REWARDS)
        }

        // Takes a mutable copy of the filtered list and a new random UUID string as its id.
        val communication = ClaimRewardCommunication(
            networkMonitor,
            configProvider,
            appSheet,
            repository,
            rewardsManager,
            rewards.toMutableList(),
            listener,
            imageLoader,
            onClosed,
            UUID.randomUUID().toString()
        )

        // The id placed in the intent below is this map's key for the entry, so registration must
        // happen before the activity starts.
        val communications = ClaimRewardCommunicationRegistry.communications
        if (communications.containsKey(communication.id)) {
            throw IllegalStateException("Claim reward screen already showing")
        }
        communications[communication.id] = communication

        // A new scope with its own job, not the caller's, so cancelling the caller does not stop
        // the launch.
        CoroutineScope(mainDispatcher).launch {
            repository.getAnalyticEventRepository().save(
                AnalyticEventMeta.ClaimRewardEvents.crSuccess,
                connectionState = ConnectionState.OFFLINE
            )

            listener.onRewardScreenShown()

            val intent =
                Intent(activity, ClaimRewardActivity::class.java).apply {
                    putExtra(
                        "CLAIM_REWARD_ID_INTENT_KEY",
                        communication.id
                    )
                    // Stays null below API R, so the extra then carries null.
                    var cutoutMode: Int? = null
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // Unwrap the context to reach the hosting activity's window
                        var outerContext: Context = activity
                        // Walks wrapper chains until an Activity is found or the context is no
                        // longer a wrapper; if no Activity turns up, the mode stays null.
                        while (outerContext !is Activity && outerContext is ContextWrapper) {
                            outerContext = outerContext.baseContext
                        }
                        cutoutMode =
                            (outerContext as? Activity)?.window?.attributes?.layoutInDisplayCutoutMode
                    }
                    putExtra("pAOKCM", cutoutMode)
                    putOrientationExtra(activity)
                    // Called inside apply, after every extra has been set.
                    activity.startActivity(this)
                }
        }
    }
}
