/*
 * Registers an AppStateMonitor as an observer of its lifecycle owner at most once while its active
 * flag stays set.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor

internal class AppStateMonitorStarter(val monitor: AppStateMonitor) {
    fun run() {
        // was active?
        if (monitor.active.getAndSet(true)) {
            // Once the flag is true, later calls return here, so the observer is not added twice.
            return
        }
        monitor.lifecycleOwner.lifecycle.addObserver(monitor)
    }
}
