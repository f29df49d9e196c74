/*
 * Wraps AnimatedVisibility so that callers pass only a visibility flag or state, a duration and a
 * modifier. The content stays composed while visible and while its exit animation runs.
 */
package io.tormera.sdk

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Two AnimatedVisibility wrappers: fadeAnimation fades alpha while slideAnimation slides
 * horizontally.
 */
object VisibilityAnimations {

    /**
     * Driven by a plain Boolean. If visible is already true on first composition, the content
     * appears without the fade. After visible turns false, the content fades out over 200 ms by
     * default.
     */
    @Composable
    fun fadeAnimation(
        visible: Boolean,
        durationMillis: Int = 200,
        modifier: Modifier = Modifier,
        content: @Composable() (AnimatedVisibilityScope.() -> Unit)
    ) {
        // Alpha runs 0 to 1 on enter and back to 0 on exit, both over durationMillis.
        AnimatedVisibility(
            modifier = modifier,
            visible = visible,
            enter = fadeIn(
                animationSpec = tween(durationMillis),
                initialAlpha = 0f
            ),
            exit = fadeOut(
                animationSpec = tween(durationMillis),
                targetAlpha = 0f
            ),
        ) {
            content()
        }
    }

    /**
     * Slides from and back to the right edge, because both offsets are the content's full width.
     * Example: content 360 px wide starts at x = 360, moves to 0 over the 400 ms default, and on
     * exit returns to 360.
     */
    @Composable
    fun slideAnimation(
        visible: MutableTransitionState<Boolean>,
        durationMillis: Int = 400,
        modifier: Modifier = Modifier,
        content: @Composable() (AnimatedVisibilityScope.() -> Unit)
    ) {
        // Driving from a MutableTransitionState lets the caller start the enter animation on first
        // composition and observe when it settles.
        AnimatedVisibility(
            modifier = modifier,
            visibleState = visible,
            enter = slideInHorizontally(
                animationSpec = tween(durationMillis),
                initialOffsetX = { it }
            ),
            exit = slideOutHorizontally(
                animationSpec = tween(durationMillis),
                targetOffsetX = { it }
            )
        ) {
            content()
        }
    }
}
