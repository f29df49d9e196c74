/*
 * Turns a URL string, query parameters, headers and an optional body into an HttpRequest.
 * toRequest merges the parameters into the URL through buildUrl only when some are given, parses
 * the result with URL, then chooses GET or POST by whether a body exists. Parsing failures surface
 * as MalformedURLException, thrown either by URL itself or wrapping the
 * UnsupportedOperationException that buildUrl can raise.
 */
package io.tormera.sdk

import android.net.Uri
import com.google.gson.Gson
import java.net.MalformedURLException
import java.net.URL

/**
 * A null body makes a GET request; any other body is sent as a POST with Gson JSON.
 */
internal class HttpRequestBuilder(
    private val url: String,
    private val parameters: Map<String, String>,
    private val headers: Map<String, String>,
    private val body: Any?
) {
    /**
     * Builds requests without a body, so toRequest always returns a GET for them.
     */
    constructor(
        url: String,
        parameters: Map<String, String> = emptyMap(),
        headers: Map<String, String> = emptyMap()
    ) : this(url, parameters, headers, null)

    fun toRequest(): HttpRequest {
        try {
            // With no parameters the URL is used verbatim, not reparsed.
            val targetUrl = if (parameters.isNotEmpty()) {
                buildUrl()
            } else {
                url
            }

            val url = URL(targetUrl)
            return if (body == null) {
                HttpRequest.GetRequest(url, headers)
            } else {
                val json = Gson().toJson(body)
                HttpRequest.PostRequest(url, headers, json)
            }
        } catch (ex: UnsupportedOperationException) {
            // queryParameterNames throws UnsupportedOperationException for a non-hierarchical URL,
            // such as an opaque "mailto:" string, and that is the case converted here.
            throw MalformedURLException("Unsupported: ${ex.message}")
        }
    }

    fun buildUrl(): String {
        val uri = Uri.parse(url)
        val uriBuilder = uri.buildUpon().clearQuery()
        // Keep only the query parameters of the URL that the given parameters do not override
        val existingParameters = uri.queryParameterNames
            ?.filterNot { parameters.containsKey(it) }
            ?.associateWith { uri.getQueryParameter(it) }
        val allParameters = (existingParameters ?: emptyMap()) + parameters
        allParameters.forEach { (key, value) -> uriBuilder.appendQueryParameter(key, value) }
        return uriBuilder.build().toString()
    }
}
