/*
 * Simulates a press on an interaction source, so anything observing it shows the pressed state,
 * then runs onPress and releases. The press sits at the top-left corner, Offset.Zero. If the
 * coroutine is cancelled during the delay, neither onPress nor the release runs.
 */
package io.tormera.sdk

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.delay

internal suspend fun playPressEffect(
    interactionSource: MutableInteractionSource,
    onPress: () -> Unit,
) {
    val press = PressInteraction.Press(Offset.Zero)
    interactionSource.emit(press)
    // The press is held for 100 ms, so the pressed state shows before onPress runs.
    delay(100L)
    onPress()
    // Release names the same press, so the interaction source can pair them.
    interactionSource.emit(PressInteraction.Release(press))
}
