/*
 * Sends stored analytic events to the tracker on two triggers: a monitor event outside the
 * background state, and a callback from the repository's observeEvents. Both go through
 * launchSynchronize, which runs an AnalyticEventsSyncTask on a new scope over the dispatcher.
 * asyncSynchronize fetches the items and hands them to the tracker, and an AtomicBoolean lets one
 * run through at a time. The monitor registration lasts until dispose, while the repository
 * observation is made in start and invoked by stop or dispose.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Event Synchronizer
 */
internal class EventSynchronizer(
    private val monitor: BreathMonitor,
    private val repository: AnalyticEventRepository,
    private val tracker: AnalyticsTracker,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher
) : LifecycleHandler {

    private val monitorSubscription: CallbackRegistry.Registration
    /**
     * Null until start; stop and dispose reach it through ?., so either does nothing with it
     * before start.
     */
    private var repositorySubscription: Observation? = null
    private val busy = AtomicBoolean(false)

    init {
        monitorSubscription = monitor.register {
            logger.d()
            // A null appState passes this check too; only an explicit BACKGROUND state skips the
            // launch.
            if(it.appState?.type != AppStateMonitor.State.StateType.BACKGROUND)
            launchSynchronize(it.connectionType)
        }
    }

    override fun start() {
        logger.d()
        monitor.start()
        // The repository callback carries no network type, so the network monitor's current type
        // is read at each event.
        repositorySubscription = repository.observeEvents {
            launchSynchronize(monitor.networkMonitor.currentState().networkType)
        }
    }

    override fun stop() {
        logger.d()
        monitor.stop()
        repositorySubscription?.invoke()
    }

    override fun dispose() {
        logger.d()
        monitorSubscription.action.invoke()
        repositorySubscription?.invoke()
    }

    suspend fun asyncSynchronize(networkType: ConnectionType?) {
        logger.d()
        // A null network type skips the run, and getAndSet lets in only the caller that finds the
        // flag false.
        if(networkType == null || busy.getAndSet(true)) {
            logger.d("asyncSynchronize - busy or networkType = $networkType")
            return
        }
        // The finally block clears the flag even when fetching or tracking throws, so a failed run
        // does not block later ones.
        try {
            val items = repository.fetchItems()
            tracker.track(items)
        } finally {
            logger.d()
            busy.set(false)
        }
    }

    private fun launchSynchronize(networkType: ConnectionType?) {
        logger.d()
        CoroutineScope(dispatcher).launch {
            AnalyticEventsSyncTask(this@EventSynchronizer, networkType)()
        }
    }

}
