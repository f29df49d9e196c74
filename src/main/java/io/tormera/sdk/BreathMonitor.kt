/*
 * Records network and app-state changes as analytics events and passes them on to registered
 * observers as BreathState values. Both subscriptions are created during construction. Each one
 * measures the time since its own previous change on the elapsedRealtime clock. Network changes
 * reach observers only while connected. App-state changes always reach them, tagged with the
 * network type current at that moment. start launches the app-state monitor on that monitor's own
 * dispatcher, and stop halts both monitors.
 */
package io.tormera.sdk

import android.os.SystemClock
import io.tormera.sdk.internal.monitor.AppStateMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal data class BreathMonitor(
    private val initializeTime: Long,
    val networkMonitor: NetworkMonitor,
    private val appStateMonitor: AppStateMonitor,
    private val analytics: AnalyticEventRepository,
    private val logger: Logger,
) : CallbackRegistry<BreathState>(logger) {
    /**
     * Both timestamps start at initializeTime, which must come from the elapsedRealtime clock for
     * the first reported gap to be meaningful.
     */
    private var lastNetworkChangeTime: Long = initializeTime
    private var lastAppStateChangeTime: Long = initializeTime

    var networkSubscription: Registration = networkMonitor.register { state: NetworkMonitor.NetworkState ->
        val currentTime = SystemClock.elapsedRealtime()
        // Example: with initializeTime 1000 and a change at 4500, the event reports "3500".
        val timeSinceLastChange = currentTime - lastNetworkChangeTime
        lastNetworkChangeTime = currentTime

        analytics.save(
            event = AnalyticEventMeta(
                name = "network_state_changed",
                payload =
                    hashMapOf(
                        "state" to (state.networkType?.lowerName ?: "no_connection"),
                        "time_since_last_change" to timeSinceLastChange.toString(),
                    ),
            ),
        )

        // The event is saved before this check, so disconnects are logged to analytics but never
        // forwarded to observers.
        if (!state.connected) {
            logger.d("network - disconnected")
            return@register
        }

        logger.d("network - connectionType = ${state.networkType}")

        for (callback in observers.values) {
            callback(
                BreathState(
                    trigger = InitiatorType.NETWORK,
                    connectionType = state.networkType,
                    appState = null,
                ),
            )
        }
    }

    var appStateSubscription: Registration = appStateMonitor.register { state ->
        logger.d(
            "networkType = ${networkMonitor.state.networkType}, appState = $state",
        )

        val currentTime = SystemClock.elapsedRealtime()
        val timeSinceLastChange = currentTime - lastAppStateChangeTime
        lastAppStateChangeTime = currentTime

        analytics.save(
            event =
                AnalyticEventMeta(
                    name = "app_state_changed",
                    payload =
                        hashMapOf(
                            "state" to state.type.lowercaseName,
                            "type" to state.reason.lowercaseName,
                            "time_since_last_change" to timeSinceLastChange.toString(),
                        ),
                ),
        )

        for (callback in observers.values) {
            callback(
                BreathState(
                    trigger = InitiatorType.APP,
                    connectionType = networkMonitor.state.networkType,
                    appState = state,
                ),
            )
        }
    }

    fun start() {
        networkMonitor.start()
        // launch returns at once, so start can return before appStateMonitor.start has run. The
        // scope is not kept, so nothing here can cancel it.
        CoroutineScope(appStateMonitor.dispatcher).launch {
            appStateMonitor.start()
        }
    }

    /**
     * Subscriptions and observers stay registered after stop.
     */
    fun stop() {
        networkMonitor.stop()
        appStateMonitor.stop()
    }
}
