package io.tormera.sdk.internal.storage.database

/**
 * Analytic event with no ad link. The payload is stored as a string.
 */
internal data class StorableAnalyticEvent(
  val id: String,
  val name: String,
  val timestamp: Long,
  val sessionId: String,
  val cookieId: String,
  val payload: String,
)
