/*
 * A key-value storage that also saves a manifest DTO and hands back a manifest config.
 */
package io.tormera.sdk;

/**
 * saveManifest takes a ManifestDto, while getManifestConfig returns a ManifestConfig; these are different
 * types.
 */
public interface ManifestStore extends KeyValueStorage
{
    void saveManifest(ManifestDto dto);
    ManifestConfig getManifestConfig();
}
