/*
 * Turns the ad being shown into a claimable reward. The actual sheet launch is handed to
 * OnlineAppSheetLaunch on the main dispatcher.
 */
package io.tormera.sdk

import android.app.Activity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Date

internal class AppSheetManager(
    private val logger: Logger,
    private val repository: EventHub,
    val appSheetProvider: AppSheetProvider,
    private val ad: ShowableAd,
    private val mainDispatcher: CoroutineDispatcher,
) {
    /**
     * Shows the app sheet of the shown ad on mainDispatcher, with the reward it stands for;
     * callback runs if the sheet reports an error.
     */
    fun onlineAppSheet(activity: Activity, clickSource: ClickSource?, callback: () -> Unit) {
        // The reward is stamped with the current time in milliseconds and carries the click
        // source, which may be null.
        val reward = ClaimableReward(ad.objectId, ad.type, true, Date().time, ad.advertising, clickSource)
        logger.d("onlineAppSheet - clickSource = $clickSource")
        // Each call makes a new scope that nothing keeps. The call therefore returns before the
        // sheet opens, and no caller can cancel the launch.
        CoroutineScope(mainDispatcher).launch {
            OnlineAppSheetLaunch(this@AppSheetManager, reward, activity, callback).run()
        }
    }
}
