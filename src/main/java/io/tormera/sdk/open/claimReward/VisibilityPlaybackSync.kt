/*
 * Starts the view model's auto-claim timer while the flag is visible and stops it otherwise; with
 * no timer, nothing happens.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.runtime.State

class VisibilityPlaybackSync(
    private val activity: ClaimRewardActivity,
    private val visibleState: State<Boolean>
) {
    suspend fun sync() {
        val viewModel = activity.viewModel
        if (visibleState.value) {
            viewModel.autoClaimTimer?.start()
        } else {
            viewModel.autoClaimTimer?.stop()
        }
    }
}
