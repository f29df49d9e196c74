/*
 * Supplies a RippleTheme whose ripple never shows, so pressed elements under it get no ripple
 * feedback. The file-level suppression lets this file use RippleTheme despite its deprecation
 * errors.
 */
@file:Suppress("DEPRECATION_ERROR")

package io.tormera.sdk

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * One shared instance, since the class holds no state.
 */
object TransparentRippleTheme : RippleTheme {
    @Composable
    override fun rippleAlpha(): RippleAlpha {
        // All four alphas are zero, so no ripple state is ever visible and pressed elements show
        // no ripple feedback.
        val rippleAlpha = RippleAlpha(0.0f, 0.0f, 0.0f, 0.0f)
        return rippleAlpha
    }

    @Composable
    override fun defaultColor(): Color {
        // Transparent, so the ripple would add no color even if its alphas were not zero.
        return Color.Transparent
    }
}
