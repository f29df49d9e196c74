/*
 * Describes an outgoing HTTP call as a URL with headers. Only the POST variant carries a JSON body
 * string.
 */
package io.tormera.sdk

import java.net.URL

internal sealed class HttpRequest(val url: URL, val headers: Map<String, String>) {
    class GetRequest(url: URL, headers: Map<String, String>) : HttpRequest(url, headers)
    class PostRequest(
        url: URL,
        headers: Map<String, String>,
        val bodyJson: String,
    ) : HttpRequest(url, headers)
}
