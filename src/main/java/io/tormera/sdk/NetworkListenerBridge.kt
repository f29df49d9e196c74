/*
 * One callback carrying only a connected flag, with no detail about the connection.
 */
package io.tormera.sdk

/**
 * Receives the connected flag that NetworkChangeForwarder passes on; AdViewModel implements it.
 */
interface NetworkListenerBridge {
    fun onNetworkStateChanged(isConnected: Boolean)
}
