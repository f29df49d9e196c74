/*
 * Sets the visibility flag to true once the claim state is Ready. It never sets the flag false, so
 * hiding is left to other code.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import io.tormera.sdk.ClaimRewardViewModel

class VisibilityStateSync(
    private val claimState: State<ClaimRewardViewModel.ClaimRewardState>,
    private val visibleState: MutableState<Boolean>
) {
    suspend fun sync() {
        val isReady = claimState.value is ClaimRewardViewModel.ClaimRewardState.Ready
        if (isReady) {
            visibleState.value = true
        }
    }
}
