package io.tormera.sdk;

/**
 * Adds an AdPickerUsage listener slot on top of KeyValueStorage.
 */
public interface ListenerHolder extends KeyValueStorage
{
    void setListener(AdPickerUsage usage);
    AdPickerUsage getListener();
}
