package io.tormera.sdk

/**
 * Both fetches deliver their result through the continuation and may throw SdkException.
 */
internal interface ResourceLoader {
    @Throws(SdkException::class)
    suspend fun makeFileRequest(request: HttpRequest): java.io.InputStream

    @Throws(SdkException::class)
    suspend fun makeRequest(request: HttpRequest): String
}
