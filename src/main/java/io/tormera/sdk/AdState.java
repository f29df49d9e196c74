package io.tormera.sdk;

/**
 * The four states AppSheet.state can report; no order between them is enforced here.
 */
public enum AdState {
    LOADED, LOADING, FAILED, IDLE
}
