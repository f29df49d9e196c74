/*
 * Wraps a click callback in a Compose modifier that responds to taps without any visual
 * indication, click label or role.
 */
package io.tormera.sdk

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

internal class ClickableModifier(private val onClick: () -> Unit) {
    fun toModifier(modifier: Modifier): Modifier {
        return modifier.composed {
            // remember keeps one interaction source for this composed modifier across
            // recompositions instead of creating a new one each time.
            val interactionSource =
                remember {
                    MutableInteractionSource()
                }
            this.clickable(
                interactionSource = interactionSource,
                indication = null,
                onClickLabel = null,
                role = null,
                onClick = {
                    onClick()
                }
            )
        }
    }
}
