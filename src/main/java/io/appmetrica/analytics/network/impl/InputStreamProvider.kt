/*
 * Getting the stream connects if needed, and an error status makes it throw. ResponseBodyReader
 * turns that throw into an empty body.
 */
package io.appmetrica.analytics.network.impl

import java.io.InputStream
import java.net.HttpURLConnection

/** The connection's response body, opened only when the reader asks for it. */
internal class InputStreamProvider(private val connection: HttpURLConnection) : () -> InputStream? {
    override fun invoke(): InputStream? = connection.inputStream
}
