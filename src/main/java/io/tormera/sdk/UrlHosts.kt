package io.tormera.sdk

import java.net.URI

fun String.hostMatches(hostNamePart: String): Boolean {
    // Substring test on the host, unlike the exact or subdomain test below.
    val uri = URI.create(split("?").firstOrNull() ?: this)
    val host: String = uri.host
    return host.contains(hostNamePart)
}

fun String.isSdkHostUrl(): Boolean {
    return hostIsDomainOrSubdomain(this, "sdkhost.example")
}

private fun hostIsDomainOrSubdomain(url: String, domain: String): Boolean {
    // The query is cut off before parsing, and the lowercased host must equal the domain or end
    // with "." plus it.
    val uri = URI.create(url.split("?").firstOrNull() ?: url)
    val host: String = uri.host.lowercase()
    return host == domain || host.endsWith(".$domain")
}
