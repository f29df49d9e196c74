package io.tormera.sdk;

/**
 * The single cleanup hook, extended by RewardRepository and AdPlaybackController.
 */
public interface Disposable {
    void dispose();
}
