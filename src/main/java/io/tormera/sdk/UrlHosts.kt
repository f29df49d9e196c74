package io.tormera.sdk

import java.net.URI

fun String.hostMatches(hostNamePart: String): Boolean {
    // Substring test on the host, unlike the exact or subdomain test below.
    val uri = URI.create(split("?").firstOrNull() ?: this)
    // A URL without a host (about:blank, mailto:, a relative link) matches nothing.
    val host: String = uri.host ?: return false
    return host.contains(hostNamePart)
}

fun String.isSdkHostUrl(): Boolean {
    return hostIsDomainOrSubdomain(this, "sdkhost.example") ||
        System.getProperty(SERVER_PROPERTY)?.let { URI.create(it).authority == URI.create(split("?").first()).authority } == true
}

/**
 * The system property tormera.server (for example http://127.0.0.1:8080) points the SDK's ad
 * server, analytics and tracker hosts at another server; unset, the given URLs stay.
 */
internal const val SERVER_PROPERTY = "tormera.server"

internal fun serverUrl(url: String): String {
    val server = System.getProperty(SERVER_PROPERTY) ?: return url
    return server.trimEnd('/') + URI.create(url).rawPath
}

private fun hostIsDomainOrSubdomain(url: String, domain: String): Boolean {
    // The query is cut off before parsing, and the lowercased host must equal the domain or end
    // with "." plus it.
    val uri = URI.create(url.split("?").firstOrNull() ?: url)
    val host: String = uri.host?.lowercase() ?: return false
    return host == domain || host.endsWith(".$domain")
}
