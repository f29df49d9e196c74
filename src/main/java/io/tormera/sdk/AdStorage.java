package io.tormera.sdk;

/**
 * Combines key-value storage with the manifest, usage-stat and ad picker usage stores into one interface.
 */
public interface AdStorage extends KeyValueStorage, ManifestStore, UsageStatStore, AdPickerUsageStore {
}
