/*
 * Two-valued connectivity state: ONLINE or OFFLINE.
 */
package io.tormera.sdk;

public enum ConnectionState {
    ONLINE,
    OFFLINE
}
