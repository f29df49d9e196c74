/*
 * Synchronous getter: implementations return a value at once instead of suspending.
 */
package io.tormera.sdk

/**
 * The device's advertising id; an empty string when it can't be had.
 */
internal interface AdvertisingId {
    fun getAdvertisingId(): String
}
