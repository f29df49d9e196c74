/*
 * Keys for KeyValueStorage: each pairs a storage name string with the Class of the value kept
 * under it, such as ManifestConfig for MANIFEST_STORAGE_KEY.
 */
package io.tormera.sdk;

public enum StorageKey {
    MANIFEST_STORAGE_KEY("ManifestStorage", ManifestConfig.class),
    COOKIE_STORAGE_KEY("CookieStorage", CookieId.class),
    AD_PICKER_STORAGE_KEY("AdPickerStorage", AdPickerUsage.class),
    USAGE_STAT_STORAGE_KEY("UsageStatStorage", UsageStat.class);

    public final String storageName;

    public final Class<?> valueType;

    StorageKey(String storageName, Class<?> valueType) {
        this.storageName = storageName;
        this.valueType = valueType;
    }
}
