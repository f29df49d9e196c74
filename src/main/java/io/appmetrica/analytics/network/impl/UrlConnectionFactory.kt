package io.appmetrica.analytics.network.impl

/**
 * Connection source handed to HttpsNetworkCall so tests can replace it; the call still opens its
 * connection from the request URL itself, so nothing here is used yet.
 */
internal class UrlConnectionFactory
