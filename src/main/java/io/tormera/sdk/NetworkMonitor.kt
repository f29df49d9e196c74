/*
 * Tracks the device's connection type and tells registered observers when connectivity is lost or
 * comes back. start() first reads the active network's type, then registers a ConnectivityManager
 * callback. That callback handles each event in a coroutine on the given dispatcher, with a mutex
 * guarding state. connectivityManager and networkRequest must be assigned before start(), and
 * currentState() throws until start() has set state.
 */
package io.tormera.sdk

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.net.NetworkRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class NetworkMonitor(
    val logger: Logger,
    val dispatcher: CoroutineDispatcher,
) : CallbackRegistry<NetworkMonitor.NetworkState>(logger) {

    lateinit var connectivityManager: ConnectivityManager
    lateinit var networkRequest: NetworkRequest
    val mutex = Mutex()
    var networkCallback: ConnectivityManager.NetworkCallback? = null
    lateinit var state: NetworkState

    /**
     * Transports are checked in a fixed order, so a network with both Wi-Fi and cellular reports
     * WIFI. Null capabilities give null, meaning disconnected, and any other transport gives
     * UNKNOWN.
     */
    fun networkTypeOf(capabilities: NetworkCapabilities?): ConnectionType? {
        if (capabilities == null) return null

        if (capabilities.hasTransport(TRANSPORT_WIFI)) {
            return ConnectionType.WIFI
        }
        if (capabilities.hasTransport(TRANSPORT_CELLULAR)) {
            return ConnectionType.CELLULAR
        }
        if (capabilities.hasTransport(TRANSPORT_ETHERNET)) {
            return ConnectionType.ETHERNET
        }
        return ConnectionType.UNKNOWN
    }

    /**
     * Returns null when there is no active network or its capabilities can't be read, and
     * NetworkState treats that as not connected.
     */
    fun currentNetworkType(): ConnectionType? {
        val network = connectivityManager.activeNetwork ?: return null
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return null

        return networkTypeOf(capabilities)
    }

    fun currentState(): NetworkState {
        return state
    }

    fun start() {
        if (networkCallback != null) return

        // Set before the callback exists, so the callbacks' reads of state never hit an
        // uninitialised lateinit.
        state = NetworkState(currentNetworkType())

        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                super.onCapabilitiesChanged(network, networkCapabilities)

                CoroutineScope(dispatcher).launch {
                    val networkType = networkTypeOf(networkCapabilities)
                    // The mutex makes each read, compare and write of state, together with its
                    // notifications, run one at a time.
                    mutex.withLock {
                        "onCapabilitiesChanged - networkType = $networkType".logD(logger)
                        val newState = NetworkState(networkType)
                        val wasDisconnected = !state.connected
                        // From lost (null) to WIFI, state is replaced and observers are notified.
                        // WIFI to CELLULAR replaces state silently, and WIFI to WIFI does neither.
                        if (state.networkType != networkType) {
                            state = newState
                        }
                        // Observers are only notified when connectivity comes back
                        if (wasDisconnected) {
                            observers.values.forEach { cb -> cb(newState) }
                        }
                    }
                }
            }

            override fun onLost(network: Network) {
                super.onLost(network)

                CoroutineScope(dispatcher).launch {
                    mutex.withLock {
                        // A lost network always clears the type, but observers hear only the
                        // connected-to-disconnected change, so repeated onLost calls notify once.
                        val newState = NetworkState(null)
                        val wasConnected = state.connected
                        state = newState
                        if (wasConnected) {
                            observers.values.forEach { cb -> cb(newState) }
                        }
                    }
                }
            }
        }

        // This is the same callback object that stop() later unregisters.
        connectivityManager.requestNetwork(networkRequest, networkCallback!!)
    }

    fun stop() {
        val networkCallback = networkCallback ?: return
        connectivityManager.unregisterNetworkCallback(networkCallback)
        // Cleared so a second stop() returns early and a later start() registers again.
        this.networkCallback = null
    }

    /**
     * connected is fixed at construction, and any non-null type, including UNKNOWN, counts as
     * connected.
     */
    class NetworkState(
        val networkType: ConnectionType?,
    ) {
        val connected: Boolean = networkType != null
    }
}
