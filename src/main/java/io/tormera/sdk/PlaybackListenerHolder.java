package io.tormera.sdk;

/**
 * setListener takes a ManifestDto, while getSource returns a ManifestConfig; these are different
 * types.
 */
public interface PlaybackListenerHolder extends KeyValueStorage
{
    void setListener(ManifestDto dto);
    ManifestConfig getSource();
}
