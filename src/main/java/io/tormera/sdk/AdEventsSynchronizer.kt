package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

internal class AdEventsSynchronizer(
    private val monitor: BreathMonitor,
    private val repository: AdEventRepository,
    private val tracker: TrackingEndpoint,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
) : LifecycleHandler {
    private val syncing = AtomicBoolean(false)
    /**
     * This is registered at construction rather than in start, and destroy undoes it. Any state
     * outside background triggers a sync, including a null app state.
     */
    private val registration = monitor.register { state ->
        if (state.appState?.type != AppStateMonitor.State.StateType.BACKGROUND) {
            synchronizeAsync(state.connectionType)
        }
    }
    private var observation: Observation? = null

    override fun start() {
        monitor.start()
        observation = repository.observeEvents {
            // Each repository change syncs using the network monitor's current connection type.
            synchronizeAsync(monitor.networkMonitor.currentState().networkType)
        }
    }

    override fun stop() {
        monitor.stop()
        observation?.invoke()
    }

    override fun dispose() {
        registration.action()
        observation?.invoke()
    }

    private fun synchronizeAsync(networkType: ConnectionType?) {
        CoroutineScope(dispatcher).launch {
            AdEventsSyncTask(this@AdEventsSynchronizer, networkType).deliver()
        }
    }

    // Skipped while offline or while another synchronization is running.
    suspend fun synchronize(networkType: ConnectionType?) {
        if (networkType == null || syncing.getAndSet(true)) {
            logger.d("asyncSynchronize - busy or networkType = $networkType")
        } else {
            // Joining keeps the busy flag set until the dispatch job finishes; a null job leaves
            // nothing to wait for. The finally block clears the flag even when reading or
            // dispatching throws.
            try {
                tracker.dispatchEvents(repository.events())?.join()
            } finally {
                syncing.set(false)
            }
        }
    }
}
