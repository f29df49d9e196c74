/*
 * Draws a circular progress arc that starts at the top of the circle and grows with an animated
 * progress value.
 */
package io.tormera.sdk

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

class SpinnerArcDrawer(
    private val color: Color,
    private val progress: Animatable<Float, AnimationVector1D>,
    private val strokeWidth: Float,
    private val size: Float
) : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope) {
        // The sweep scales linearly with progress: for example, 0.25 gives 90 degrees and 1.0
        // gives a full circle.
        val sweepAngle = 360f * progress.value

        val center = scope.center
        // The box is inset by the stroke width on every side and stays centered. For example, size
        // 48 with stroke 4 gives a 40-unit box whose top-left is 20 units from the center.
        val topLeft = Offset(
            x = center.x + strokeWidth - size / 2f,
            y = center.y + strokeWidth - size / 2f
        )

        scope.drawArc(
            color = color,
            startAngle = -90f,
            sweepAngle = sweepAngle,
            useCenter = false,
            topLeft = topLeft,
            size = Size(size - strokeWidth * 2f, size - strokeWidth * 2f),
            style = Stroke(width = strokeWidth)
        )
    }
}
