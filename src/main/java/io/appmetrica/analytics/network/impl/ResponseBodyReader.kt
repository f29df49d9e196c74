/*
 * Reads an HTTP response or error body into memory up to a byte cap. The provider classes supply
 * the stream lazily, so a failure to open it is caught here.
 */
package io.appmetrica.analytics.network.impl

import java.io.ByteArrayOutputStream
import java.io.InputStream

internal object ResponseBodyReader {

    /**
     * Reads at most maxSize bytes and drops the rest. A stream that is missing or can't be opened
     * (no error body, or no body on an error code) gives an empty array; failures while reading
     * are thrown.
     */
    fun read(maxSize: Int, streamProvider: () -> InputStream?): ByteArray {
        val stream = runCatching { streamProvider() }.getOrNull() ?: return byteArrayOf()
        stream.use {
            val out = ByteArrayOutputStream()
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (out.size() < maxSize) {
                // Each read asks for no more than the room left. With maxSize 10000 and the
                // 8192-byte buffer, it reads up to 8192, then up to 1808, then stops. A zero or
                // negative maxSize gives an empty array.
                val count = it.read(buffer, 0, minOf(buffer.size, maxSize - out.size()))
                if (count < 0) break
                out.write(buffer, 0, count)
            }
            return out.toByteArray()
        }
    }
}
