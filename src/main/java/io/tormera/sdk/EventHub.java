package io.tormera.sdk;

/**
 * Combines the ad repository, event store and playback providers with disposal, and adds the
 * current AdState.
 */
public interface EventHub extends AdRepositoryProvider, EventStoreProvider, PlaybackProvider, Disposable {
    RewardRepository getRewardStore();
}
