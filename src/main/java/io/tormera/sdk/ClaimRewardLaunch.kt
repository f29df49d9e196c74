/*
 * Opens the claim app sheet for one reward on the given activity, reporting through the callback.
 */
package io.tormera.sdk

import android.app.Activity

internal class ClaimRewardLaunch(
    val viewModel: ClaimRewardViewModel,
    val reward: ClaimableReward,
    val activity: Activity,
    val callback: ClaimRewardResultCallback
) {
    fun run() {
        viewModel.communication.appSheet.show(reward, activity, callback)
    }
}
