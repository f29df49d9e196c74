/*
 * Performs one HTTPS request described by a Request and always returns a Response instead of
 * throwing. execute opens a connection from the request URL and refuses any connection that is not
 * HTTPS. It then applies headers and the NetworkClient's options, writes the body for POST, and
 * reads the status, headers and both the normal and error bodies, each capped at the client's
 * maximum size. A failure while opening gives a Response built from the throwable alone. A later
 * failure gives success false with whatever was read before it.
 */
package io.appmetrica.analytics.network.impl

import androidx.annotation.VisibleForTesting
import io.appmetrica.analytics.network.internal.Call
import io.appmetrica.analytics.network.internal.NetworkClient
import io.appmetrica.analytics.network.internal.Request
import io.appmetrica.analytics.network.internal.Response
import java.net.URL
import java.net.URLConnection
import javax.net.ssl.HttpsURLConnection

internal class HttpsNetworkCall @VisibleForTesting constructor(
    private val networkClient: NetworkClient,
    private val request: Request,
    private val connectionFactory: UrlConnectionFactory
) : Call {

    constructor(
        networkClient: NetworkClient,
        request: Request
    ) : this(
            networkClient,
            request,
            UrlConnectionFactory()
    )

    override fun execute(): Response {
        val connection: URLConnection
        try {
            connection = URL(request.url).openConnection()
        } catch (t: Throwable) {
            return Response(t)
        }
        // openConnection returns a type that matches the URL scheme, so a plain http URL ends here
        // with an IllegalArgumentException response.
        if (connection !is HttpsURLConnection) {
            return Response(IllegalArgumentException("Connection created for ${request.url} does not represent https connection"))
        }

        // These defaults reach the Response whenever a later step throws: empty bodies, code 0 and
        // null headers.
        var responseBody = byteArrayOf()
        var errorBody = byteArrayOf()
        var responseCode = 0
        var error: Throwable? = null
        var headers: Map<String, List<String>>? = null

        var success = true
        try {
            applyConnectionSettings(connection)

            // The comparison is case-sensitive, so only the exact method "POST" sends a body;
            // doOutput must be set before the output stream is requested.
            if (request.method == "POST") {
                connection.doOutput = true
                connection.outputStream?.use {
                    it.write(request.body)
                    it.flush()
                }
            }

            // Reading responseCode sends the request if it is still pending, so a connect or
            // timeout failure surfaces here.
            responseCode = connection.responseCode
            headers = connection.headerFields
            responseBody = ResponseBodyReader.read(networkClient.getMaxResponseSize(), InputStreamProvider(connection))
            // Both bodies are read with the same size cap, and an exception from either one marks
            // the whole call as unsuccessful.
            errorBody = ResponseBodyReader.read(networkClient.getMaxResponseSize(), ErrorStreamProvider(connection))
        } catch (t: Throwable) {
            success = false
            error = t
        }
        // Disconnect runs after success and after failure, and its own exception is discarded so
        // it cannot replace the result.
        runCatching { connection.disconnect() }

        return Response(
                success,
                responseCode,
                responseBody,
                errorBody,
                headers,
                error
        )
    }

    private fun applyConnectionSettings(connection: HttpsURLConnection) {
        for ((key, value) in request.headers) {
            connection.addRequestProperty(key, value)
        }
        // A null option from the NetworkClient leaves the connection's own default unchanged.
        networkClient.getReadTimeout()?.let { connection.readTimeout = it }
        networkClient.getConnectTimeout()?.let { connection.connectTimeout = it }
        networkClient.getUseCaches()?.let { connection.useCaches = it }
        networkClient.getInstanceFollowRedirects()?.let { connection.instanceFollowRedirects = it }
        connection.requestMethod = request.method
        networkClient.getSslSocketFactory()?.let { connection.sslSocketFactory = it }
    }
}
