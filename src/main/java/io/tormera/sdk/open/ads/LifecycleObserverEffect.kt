/*
 * Has the shape of a Compose DisposableEffect body: invoking it subscribes a new observer to the
 * owner's lifecycle, and the returned result removes that same observer on dispose, so each run
 * pairs one addObserver with one removeObserver.
 */
package io.tormera.sdk.open.ads

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Registers a LifecycleEventObserver for the provided [LifecycleOwner] and
 * updates [lifecycleEvent] with the latest lifecycle event.
 *
 * The observer is removed again when the effect is disposed.
 */
internal class LifecycleObserverEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val lifecycleEvent: MutableState<Lifecycle.Event>
) : (DisposableEffectScope) -> DisposableEffectResult {

    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // Writing each event into Compose state lets anything reading lifecycleEvent recompose on
        // every lifecycle transition.
        val observer = LifecycleEventObserver { _, event ->
            updateLifecycleEvent(lifecycleEvent, event)
        }

        // Adding an observer to a lifecycle already past INITIALIZED replays events up to its
        // current state, so lifecycleEvent catches up at once.
        lifecycleOwner.lifecycle.addObserver(observer)
        return LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    private class LifecycleObserverDisposable(
        private val owner: LifecycleOwner,
        private val observer: LifecycleEventObserver
    ) : DisposableEffectResult {
        override fun dispose() {
            owner.lifecycle.removeObserver(observer)
        }
    }

    private companion object {
        fun updateLifecycleEvent(
            lifecycleEvent: MutableState<Lifecycle.Event>,
            event: Lifecycle.Event
        ) {
            lifecycleEvent.value = event
        }
    }
}
