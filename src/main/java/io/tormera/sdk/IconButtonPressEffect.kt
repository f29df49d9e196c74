package io.tormera.sdk

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.delay

internal class IconButtonPressEffect(
    private val source: MutableInteractionSource,
    private val onPress: () -> Unit,
    private val enabledState: MutableState<Boolean>
) {

    /**
     * Plays a press: Press, a 100 ms wait so the pressed look can show, onPress, then Release of
     * that same press.
     */
    suspend fun execute() {
        if (!enabledState.value) return
        val interaction = PressInteraction.Press(Offset.Zero)
        source.emit(interaction)
        delay(100L)
        onPress()
        source.emit(PressInteraction.Release(interaction))
    }

}
