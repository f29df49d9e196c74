/*
 * Turns ON_START and ON_STOP events from the given LifecycleOwner into foreground and background
 * State values and passes each one to the observers held in CallbackRegistry, but only while
 * active is true. start hands this instance to AppStateMonitorStarter. stop runs on the given
 * dispatcher, clears active and unregisters from the lifecycle. A reason placed in pendingReason
 * is attached to the next state built.
 */
package io.tormera.sdk.internal.monitor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.tormera.sdk.CallbackRegistry
import io.tormera.sdk.Logger
import io.tormera.sdk.AppStateMonitorStarter
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AppStateMonitor(
  private val logger: Logger,
  val dispatcher: CoroutineDispatcher,
  val lifecycleOwner: LifecycleOwner
) : CallbackRegistry<AppStateMonitor.State>(logger), LifecycleEventObserver {
  val active = AtomicBoolean(false)
  private var firstStartHandled = false
  /**
   * Consumed on each ON_START, which resets it to OTHER even when that start is the unreported
   * first one; ON_STOP reads it without resetting it.
   */
  var pendingReason = State.StateReason.OTHER

  fun start() = AppStateMonitorStarter(this).run()

  fun stop() {
    CoroutineScope(dispatcher).launch {
      // getAndSet lets only one stop act per activation; a stop while already inactive returns
      // without touching the lifecycle.
      if (!active.getAndSet(false)) return@launch

      // Cleared so that the first foreground event after a later start is skipped again.
      firstStartHandled = false
      lifecycleOwner.lifecycle.removeObserver(this@AppStateMonitor)
    }
  }

  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    when (event) {
      Lifecycle.Event.ON_START -> {
        val reason = pendingReason
        pendingReason = State.StateReason.OTHER

        val state = State(State.StateType.FOREGROUND, reason)

        // The first foreground event is not reported to observers.
        if (!firstStartHandled) {
          firstStartHandled = true
          return
        }

        if (active.get()) {
          for (observer in observers.values) {
            observer.invoke(state)
          }
        }
      }
      Lifecycle.Event.ON_STOP -> {
        if (active.get()) {
          val state = State(State.StateType.BACKGROUND, pendingReason)

          for (observer in observers.values) {
            observer.invoke(state)
          }
        }
      }
      else -> {}
    }
  }

  data class State(
    val type: StateType,
    val reason: StateReason,
  ) {
    enum class StateType {
      FOREGROUND,
      BACKGROUND
      ;

      val lowercaseName = name.lowercase(Locale.ROOT)
    }

    enum class StateReason {
      APP_SHEET,
      OTHER
      ;

      val lowercaseName = name.lowercase(Locale.ROOT)
    }
  }
}
