package io.tormera.sdk;

/**
 * Values passed to the listener set by TormeraAd.setPlaybackListener.
 */
public enum PlaybackAction {
    SKIP_TO_COMPLETION,
    PAUSE_AD
}
