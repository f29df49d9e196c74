/*
 * Lays out a button's label inside a ConstraintLayout within a row, and hands every input plus the
 * layout scope to ButtonLabelContent. The only logic here is choosing the width; the counter,
 * pulse, loading and custom content values pass through unchanged.
 */
package io.tormera.sdk

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.constraintlayout.compose.ConstraintLayout

@Composable
internal fun RowScope.ConstraintButtonContent(
    showCounter: Boolean,
    counter: Int?,
    pulsing: Boolean,
    pulseScale: State<Float>,
    pulseAlpha: State<Float>,
    isLarge: Boolean,
    textSizeRaw: TextUnit,
    spacing: Dp,
    loading: Boolean,
    content: (@Composable (Modifier) -> Unit)?,
    text: String,
    textColor: Color,
) {
    // The layout fills the row width only when showCounter is set. Otherwise it wraps its content.
    var modifier: Modifier = Modifier
    if (showCounter) modifier = modifier.fillMaxWidth()
    ConstraintLayout(modifier = modifier) {
        // All arguments are positional, so their order must match ButtonLabelContent's parameter
        // list, starting with the ConstraintLayout scope receiver.
        ButtonLabelContent(
            this,
            showCounter,
            counter,
            pulsing,
            pulseScale,
            pulseAlpha,
            isLarge,
            textSizeRaw,
            spacing,
            loading,
            content,
            text,
            textColor
        )
    }
}
