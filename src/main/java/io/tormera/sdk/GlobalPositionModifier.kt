/*
 * Adds a modifier that reports layout position through a LayoutRectCalculator. That calculator
 * gets the callback, the cutout handler, the given bounds and the current context.
 */
package io.tormera.sdk

import android.graphics.Rect
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext

internal fun Modifier.globalPositionModifier(
    onPositioned: (Rect) -> Unit,
    cutoutHandler: DisplayCutoutHandler,
    bounds: Rect,
) = composed {
    val context = LocalContext.current
    this.onGloballyPositioned(
        LayoutRectCalculator(
            onPositioned,
            cutoutHandler,
            context,
            bounds
        )
    )
}
