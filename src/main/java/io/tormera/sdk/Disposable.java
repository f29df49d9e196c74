package io.tormera.sdk;

/**
 * The single cleanup hook, extended by AdStore2 and AdPlaybackController.
 */
public interface Disposable {
    void dispose();
}
