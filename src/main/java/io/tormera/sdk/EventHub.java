package io.tormera.sdk;

/**
 * Combines the tracking event, ad and analytic event providers with disposal, and adds the rewards
 * store.
 */
public interface EventHub extends AdEventRepositoryProvider, AdvertisingRepositoryProvider, AnalyticEventRepositoryProvider, Disposable {
    RewardRepository getRewardRepository();
}
