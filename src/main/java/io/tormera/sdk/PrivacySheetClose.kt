/*
 * Starts the hide transition, waits 250 ms for it to play, then calls onClose.
 */
package io.tormera.sdk

import androidx.compose.animation.core.MutableTransitionState
import kotlinx.coroutines.delay

internal suspend fun privacySheetClose(
    visibility: MutableTransitionState<Boolean>,
    onClose: () -> Unit,
) {
    visibility.targetState = false
    delay(250)
    onClose.invoke()
}
