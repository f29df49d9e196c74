/*
 * Fetches the manifest through the interactor when the monitor reports a network or app change.
 * The callback set up in init drops background states and app-sheet reasons. It maps the trigger
 * to an EventType and launches a ManifestFetchTask on a new scope. asyncFetch passes that event
 * type to the interactor. An AtomicBoolean keeps runs from overlapping, and the finally step
 * invokes FlagResetAction with this synchronizer.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Manifest Synchronizer
 */
internal class ManifestSynchronizer(
    val interactor: ManifestInteractor,
    private val monitor: BreathMonitor,
    val logger: Logger,
    private val dispatcher: CoroutineDispatcher
) : LifecycleHandler {

    private val monitorSubscription: CallbackRegistry.Registration
    /**
     * Public, so code holding this instance can read or set it.
     */
    val busy = AtomicBoolean(false)

    init {
        monitorSubscription = monitor.register {
            logger.d()
            // Background states exit first; a non-background state with reason APP_SHEET is also
            // dropped, so an APP trigger from the app sheet fetches nothing.
            if(it.appState?.type == AppStateMonitor.State.StateType.BACKGROUND) return@register
            if(it.appState?.reason == AppStateMonitor.State.StateReason.APP_SHEET) {
                logger.d()
                return@register
            }
            // Exhaustive over InitiatorType, so a new InitiatorType value needs an EventType mapping here.
            val eventType = when (it.trigger) {
                InitiatorType.NETWORK -> EventType.NETWORK_STATE_CHANGE
                InitiatorType.APP -> EventType.APP_STATE_CHANGE
            }
            // Read before launch, so the task gets the value from this callback's event.
            val networkType = it.connectionType
            logger.d()
            CoroutineScope(dispatcher).launch {
                ManifestFetchTask(this@ManifestSynchronizer, eventType, networkType)()
            }
        }
    }

    override fun dispose() {
        logger.d()
        monitorSubscription.action.invoke()
    }

    override fun start() {
        logger.d()
        monitor.start()
    }

    override fun stop() {
        logger.d()
        monitor.stop()
    }

    suspend fun asyncFetch(eventType: EventType, networkType: ConnectionType?) {
        logger.d("asyncFetch - networkType = $networkType")
        // Returns without fetching when the network type is null or another call already holds the
        // flag.
        if(networkType == null || busy.getAndSet(true)) {
            logger.d("asyncFetch - busy or networkType = $networkType")
            return
        }
        try {
            interactor.fetch(eventType)
        } finally {
            logger.d()
            FlagResetAction(this)()
        }
    }

}
