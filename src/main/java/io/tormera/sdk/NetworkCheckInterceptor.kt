/*
 * Stops outgoing OkHttp requests when the monitor reports no current network type, throwing before
 * the request is sent.
 */
package io.tormera.sdk

import okhttp3.Interceptor
import okhttp3.Response

internal class NetworkCheckInterceptor(
    private val networkMonitor: NetworkMonitor
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        
        // Check connectivity before making the request
        if (networkMonitor.currentNetworkType() == null) {
            // No connection
            throw SdkException.MessageException("No internet connection")
        }
        
        // This is reached only when a network type is present, and the request passes on
        // unchanged.
        return chain.proceed(request)
    }
}
