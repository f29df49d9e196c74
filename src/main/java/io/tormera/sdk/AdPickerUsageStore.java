/*
 * Java setter and getter pair for one stored AdPickerUsage value.
 */
package io.tormera.sdk;

/**
 * Adds the stored AdPickerUsage on top of KeyValueStorage.
 */
public interface AdPickerUsageStore extends KeyValueStorage
{
    void setAdPickerUsage(AdPickerUsage usage);
    AdPickerUsage getAdPickerUsage();
}
