/*
 * Immutable record of one tracking event for an ad, linked through adId, with a Long timestamp and
 * string payload.
 */
package io.tormera.sdk.internal.storage.database

internal data class StorableAdvertisingEvent(
  @JvmField
  val id: String,
  @JvmField
  val adId: String,
  @JvmField
  val timestamp: Long,
  @JvmField
  val eventType: String,
  @JvmField
  val tracker: String,
  @JvmField
  val payload: String,
  @JvmField
  val sessionId: String,
  @JvmField
  val cookieId: String
)
