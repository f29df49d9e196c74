/*
 * Carries one tracking event for an ad, with its tracker, payload, session and cookie values as
 * strings.
 */
package io.tormera.sdk

internal data class AdvertisingEvent(
    val id: String,
    val adId: String,
    val timestamp: String,
    val eventType: TrackingEvent,
    val tracker: String,
    val payload: String,
    val sessionId: String,
    val cookieId: String
) {
    companion object
}
