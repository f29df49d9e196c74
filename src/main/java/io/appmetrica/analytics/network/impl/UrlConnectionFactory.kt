package io.appmetrica.analytics.network.impl

/**
 * The connection source HttpsNetworkCall holds. It has no members: the call opens its connection
 * from the request URL itself.
 */
internal class UrlConnectionFactory
