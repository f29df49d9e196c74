/*
 * Adapts NetworkObserver to NetworkListenerBridge, passing each connectivity flag unchanged to
 * onNetworkStateChanged.
 */
package io.tormera.sdk;

public final class NetworkChangeForwarder implements NetworkObserver {
    public final NetworkListenerBridge bridge;

    public NetworkChangeForwarder(NetworkListenerBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void onNetworkChange(boolean isConnected) {
        this.bridge.onNetworkStateChanged(isConnected);
    }
}
