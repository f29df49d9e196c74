/*
 * Event kinds, each keyed by its lowercased name, e.g. app_state_change.
 */
package io.tormera.sdk

internal enum class EventType {
    APP_STATE_CHANGE,
    NETWORK_STATE_CHANGE,
    SYNCHRONOUS_INITIALISATION,
    ASYNCHRONOUS_INITIALISATION,
    ;

    val key: String = this.name.lowercase()
}
