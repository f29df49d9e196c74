/*
 * Hands ResponseBodyReader a lambda instead of a stream, so the error body is fetched only when it
 * is read.
 */
package io.appmetrica.analytics.network.impl

import java.io.InputStream
import java.net.HttpURLConnection

/** The connection's error body: null when the server sent none. */
internal class ErrorStreamProvider(private val connection: HttpURLConnection) : () -> InputStream? {
    override fun invoke(): InputStream? = connection.errorStream
}
