/*
 * Groups the initiating trigger with optional connection and app state.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor

internal data class BreathState(
    val trigger: InitiatorType,
    val connectionType: ConnectionType?,
    val appState: AppStateMonitor.State?,
)
