/*
 * Copies the current visibility flag into the animation's target state, so the enter or exit
 * transition runs toward it.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.State

class TransitionStateUpdater(
    private val transitionState: MutableTransitionState<Boolean>,
    private val visibleState: State<Boolean>
) {
    suspend fun update() {
        transitionState.targetState = visibleState.value
    }
}
