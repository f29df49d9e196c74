package io.tormera.sdk;

/**
 * Combines storage, playback listener, usage-stat and listener contracts into one interface.
 */
public interface AdStorage extends KeyValueStorage, ManifestStore, UsageStatStore, AdPickerUsageStore {
}
