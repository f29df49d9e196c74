/*
 * Holds four lateinit identifier fields; reading any before assignment throws.
 */
package io.tormera.sdk

internal class AdIdentifiers {
    lateinit var cookie: ClientIdHolder
    lateinit var session: SessionId
    lateinit var advertisingId: AdvertisingId
    lateinit var androidId: AndroidIdProvider
}
