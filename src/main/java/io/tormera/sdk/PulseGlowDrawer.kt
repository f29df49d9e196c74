/*
 * Draws a solid circle and, when pulsing, a translucent copy whose radius and alpha follow two
 * animated states. As a (DrawScope) -> Unit it can be handed to a draw modifier. The states are
 * read only while drawing, so used that way their animation redraws without recomposing. A scale
 * above 1 draws the pulse beyond the solid circle's radius.
 */
package io.tormera.sdk

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

internal class PulseGlowDrawer(
    private val color: Color,
    private val pulsing: Boolean,
    private val scale: State<Float>,
    private val alpha: State<Float>,
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        // Half the smaller side keeps the circle inside the bounds. For example, 100×60 gives a
        // radius of 30.
        val radius = (scope.size.minDimension / 2f)
        with(scope) {
            drawCircle(color, radius = radius)

            // Pulsing circle
            if (pulsing) {
                // The pulse grows with scale, so scale 0.5 on that size draws a radius of
                // 15.
                drawCircle(color.copy(alpha = alpha.value), radius = radius * scale.value)
            }
        }
    }
}
