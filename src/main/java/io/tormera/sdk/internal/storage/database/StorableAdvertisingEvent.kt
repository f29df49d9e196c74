package io.tormera.sdk.internal.storage.database

/**
 * Event tied to an ad through adId. Tracker and payload are kept as plain strings.
 */
internal data class StorableAdvertisingEvent(
  val id: String,
  val adId: String,
  val timestamp: Long,
  val eventType: String,
  val tracker: String,
  val payload: String,
  val sessionId: String,
  val cookieId: String
)
