/*
 * Waits 1500 ms, then sets the flag false unless cancelled first.
 */
package io.tormera.sdk.open.ads

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun resetStateAfterDelay(state: MutableState<Boolean>) {
    delay(1500L)
    state.value = false
}
