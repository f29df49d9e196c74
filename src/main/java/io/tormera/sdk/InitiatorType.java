/*
 * Two initiator kinds: NETWORK or APP.
 */
package io.tormera.sdk;

public enum InitiatorType {
    NETWORK,
    APP
}
