package io.tormera.sdk;

/**
 * The single cleanup hook, extended by RewardRepository and AnalyticEventRepository.
 */
public interface Disposable {
    void dispose();
}
