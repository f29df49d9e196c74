/*
 * Shows a reward's app sheet on an activity through the manager's provider, and hands control back
 * to the caller's callback when the sheet reports an error. onError calls back for every error
 * type, null included, while a ready report leaves control with the sheet.
 */
package io.tormera.sdk

import android.app.Activity

internal class OnlineAppSheetLaunch(
    private val manager: AppSheetManager,
    private val reward: ClaimableReward,
    private val activity: Activity,
    private val callback: () -> Unit,
) {
    fun run() {
        manager.appSheetProvider.show(
            reward,
            activity,
            OnlineAppSheetCallback(callback)
        )
    }

    private class OnlineAppSheetCallback(private val callback: () -> Unit) : ShowCallback {
        /**
         * Ready needs no action; only an error hands control back through the callback.
         */
        override fun onReady() {
        }

        override fun onError(error: ErrorType?) {
            // hand control back to the caller
            callback()
        }
    }
}
