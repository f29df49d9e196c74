/*
 * Immutable record of a named analytics event with a Long timestamp, session and cookie ids and a
 * string payload.
 */
package io.tormera.sdk.internal.storage.database

internal data class StorableAnalyticEvent(
  @JvmField
  val id: String,
  @JvmField
  val name: String,
  @JvmField
  val timestamp: Long,
  @JvmField
  val sessionId: String,
  @JvmField
  val cookieId: String,
  @JvmField
  val payload: String,
)
