/*
 * Fetches an HttpRequest's response either as an InputStream, for files, or as the whole body in
 * one String.
 */
package io.tormera.sdk

/**
 * Both fetches are suspend functions and may throw SdkException.
 */
internal interface ResourceLoader {
    @Throws(SdkException::class)
    suspend fun makeFileRequest(request: HttpRequest): java.io.InputStream

    @Throws(SdkException::class)
    suspend fun makeRequest(request: HttpRequest): String
}
