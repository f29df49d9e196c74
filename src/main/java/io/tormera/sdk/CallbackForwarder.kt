/*
 * Turns each network state update into a call on a new NetworkChangeForwarder for the view model,
 * passing only whether the device is connected.
 */
package io.tormera.sdk

internal class CallbackForwarder(private val handler: AdViewModel) :
    (NetworkMonitor.NetworkState) -> Unit {
    override fun invoke(networkState: NetworkMonitor.NetworkState) {
        NetworkChangeForwarder(handler).onNetworkChange(networkState.connected)
    }
}
