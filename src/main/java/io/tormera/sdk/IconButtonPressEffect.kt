package io.tormera.sdk

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.delay

internal class IconButtonPressEffect(
    private val source: MutableInteractionSource,
    private val onHold: () -> Unit,
    private val pressedState: MutableState<Boolean>
) {

    /**
     * Plays a press: Press, a 100 ms wait so the pressed look can show, onHold, then Release of
     * that same press.
     */
    suspend fun execute() {
        if (!pressedState.value) return
        val interaction = PressInteraction.Press(Offset.Zero)
        source.emit(interaction)
        delay(100L)
        onHold()
        source.emit(PressInteraction.Release(interaction))
    }

}
