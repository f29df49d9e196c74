package io.tormera.sdk;

/**
 * The four states getAdState can report; no order between them is enforced here.
 */
public enum AdState {
    LOADED, LOADING, FAILED, IDLE
}
