/*
 * Serves as a DisposableEffect body that subscribes to the owner's lifecycle and unsubscribes when
 * the effect is disposed. Every event is copied into shared state, and ON_RESUME or ON_PAUSE also
 * starts or stops the view model's auto-claim timer. Other events only update the state.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val activity: ClaimRewardActivity,
    private val lifecycleState: MutableState<Lifecycle.Event>
) : (DisposableEffectScope) -> DisposableEffectResult {
    private companion object {
        // Mirrors the host lifecycle and pauses or resumes the pending request with it
        fun handleLifecycleEvent(
            activity: ClaimRewardActivity,
            lifecycleState: MutableState<Lifecycle.Event>,
            _source: LifecycleOwner,
            event: Lifecycle.Event
        ) {
            lifecycleState.value = event
            when (event) {
                Lifecycle.Event.ON_RESUME -> activity.viewModel.autoClaimTimer?.start()
                Lifecycle.Event.ON_PAUSE -> activity.viewModel.autoClaimTimer?.stop()
                else -> {}
            }
        }
    }

    /**
     * A new observer is made each time the effect starts, and the returned disposable keeps that
     * same instance, so removal matches registration.
     */
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        val observer = LifecycleEventObserver { source, event ->
            handleLifecycleEvent(activity, lifecycleState, source, event)
        }
        // The lifecycle replays catch-up events to a new observer, so lifecycleState may already
        // change during this call.
        lifecycleOwner.lifecycle.addObserver(observer)
        return LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    private class LifecycleObserverDisposable(
        private val lifecycleOwner: LifecycleOwner,
        private val observer: LifecycleEventObserver
    ) : DisposableEffectResult {
        override fun dispose() {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
