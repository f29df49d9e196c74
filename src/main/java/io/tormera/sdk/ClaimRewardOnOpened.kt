/*
 * Binds a view-model claim to one activity and close listener as a suspending function.
 */
package io.tormera.sdk

import android.app.Activity

internal class ClaimRewardOnOpened(
    private val viewModel: ClaimRewardViewModel,
    private val activity: Activity,
    private val closeListener: Dismissable
) : suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.claimReward(activity, closeListener)
    }
}
