/*
 * Waits three seconds, then sets the shared visibility flag false; cancelling the wait leaves the
 * flag untouched.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class HideAfterDelay(private val visibleState: MutableState<Boolean>) {
    companion object {
        const val DELAY_TIME = 3000L
    }

    suspend fun hide() {
        delay(DELAY_TIME)
        visibleState.value = false
    }
}
