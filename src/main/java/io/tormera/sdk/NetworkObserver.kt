/*
 * Being a fun interface, it can be written in Kotlin as a lambda taking that flag.
 */
package io.tormera.sdk

/**
 * Told whether the device is online: at registration and on every change.
 */
fun interface NetworkObserver {
    fun onNetworkChange(isConnected: Boolean)
}
