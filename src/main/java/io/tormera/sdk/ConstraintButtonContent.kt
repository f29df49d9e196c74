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
    isFullWidth: Boolean,
    iconId: Int?,
    enabled: Boolean,
    alpha: State<Float>,
    scale: State<Float>,
    waitForLoad: Boolean,
    containerColor: TextUnit,
    borderWidth: Dp,
    isSelected: Boolean,
    icon: (@Composable (Modifier) -> Unit)?,
    text: String,
    textAlign: Color,
) {
    // The layout fills the row width only when isFullWidth is set. Otherwise it wraps its content.
    var modifier: Modifier = Modifier
    if (isFullWidth) modifier = modifier.fillMaxWidth()
    ConstraintLayout(modifier = modifier) {
        // The ConstraintLayout scope is passed first, and every other argument is forwarded in the
        // same order.
        LoadingIndicatorLambda(
            this,
            isFullWidth,
            iconId,
            enabled,
            alpha,
            scale,
            waitForLoad,
            containerColor,
            borderWidth,
            isSelected,
            icon,
            text,
            textAlign
        )
    }
}
