package io.tormera.sdk;

/**
 * Gives access to the event store; EventHub inherits this.
 */
public interface EventStoreProvider {
    AdvertisingRepository getEventStore();
}
