/*
 * Generic typed get and set of stored values, each addressed by a StorageKey.
 */
package io.tormera.sdk;

public interface KeyValueStorage {
    <T> void set(StorageKey key, T value);
    <T> T get(StorageKey key);
}
