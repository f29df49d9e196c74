/*
 * Adapts an OkHttpClient to the SDK's ResourceLoader interface. Both loaders pass through
 * executeRequest, which builds a GET, or a JSON POST for PostRequest, and runs it synchronously.
 * It turns a non-successful status, a null body and I/O failures into SdkException variants.
 * buildErrorMessage shortens I/O error text to a matching known pattern.
 */
package io.tormera.sdk

import java.io.IOException
import java.io.InputStream
import java.io.InterruptedIOException
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

internal class OkHttpNetworkClient(
    @Suppress("UNUSED_PARAMETER") networkMonitor: NetworkMonitor,
    private val logger: Logger,
    private val httpClient: OkHttpClient,
) : ResourceLoader {

    @Throws(SdkException::class)
    override suspend fun makeFileRequest(request: HttpRequest): InputStream {
        logger.d("makeFileRequest - url = " + request.url)

        // The returned stream keeps the response body open, so the caller must close it.
        return executeRequest(request).byteStream()
    }

    @Throws(SdkException::class)
    override suspend fun makeRequest(request: HttpRequest): String {
        logger.d("makeRequest - url = " + request.url)

        // string() reads the whole body into memory before returning it.
        return executeRequest(request).string()
    }

    @Throws(SdkException::class)
    suspend fun executeRequest(request: HttpRequest): ResponseBody {
        logger.d("createRequest - headers = " + request.headers)
        val requestBuilder: Request.Builder = Request.Builder()
            .headers(request.headers.toHeaders())
            .url(request.url)
        // Any other HttpRequest type leaves the builder without a body, so OkHttp sends a GET.
        if (request is HttpRequest.PostRequest) {
            logger.d("createRequest - body = " + request.bodyJson)
            requestBuilder.post(
                request.bodyJson.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            )
        }

        val httpRequest = requestBuilder.build()
        try {
            val response = httpClient.newCall(httpRequest).execute()
            if (!response.isSuccessful) {
                logger.d(
                    "execute - not successful, statusCode = " + response.code
                )

                // Closing the body before throwing releases the unused response.
                response.body?.close()
                throw SdkException.StatusCodeException(response.code)
            }
            if (response.body == null) {
                logger.d("execute - response.body is null")
                throw SdkException.ReasonException(ErrorCode.INPUT_DATA_NULL_OR_ZERO_LENGTH, null)
            }

            return response.body!! // Smart cast is not allowed for external modules
        } catch (e: InterruptedIOException) {
            logger.e("execute", e)
            throw SdkException.MessageException(
                buildErrorMessage(
                    e, "Connection timed out", listOf(
                        "Failed to connect to " + "api.service.example"
                    )
                )
            )
        } catch (e: IOException) {
            logger.e("execute", e)
            throw SdkException.MessageException(
                buildErrorMessage(
                    e, "IOException", listOf(
                        "Unable to resolve host \"" + "api.service.example" + "\"",
                        "Failed to connect to " + "api.service.example",
                        "SSL handshake aborted",
                        "Failure in SSL library, usually a protocol error " + "error:10000458:SSL routines:OPENSSL_internal:TLSV1_ALERT_UNRECOGNIZED_NAME"
                    )
                )
            )
        }
    }

    fun buildErrorMessage(e: Exception, prefix: String, patterns: List<String>): String {
        val exceptionMessage = e.message?.lowercase() ?: return prefix
        val reason: String? =
            patterns.find { exceptionMessage.contains(it.lowercase()) }

        return "$prefix: ${reason ?: e.message}"
    }
}
