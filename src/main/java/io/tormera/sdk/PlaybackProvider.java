package io.tormera.sdk;

/**
 * Gives access to the AdPlaybackController.
 */
public interface PlaybackProvider {

    AdPlaybackController getPlayback();
}
