/*
 * Immutable record of a reward tied to an Advertisement, with its ad type, a claimed flag, a
 * timestamp and an optional ClickSource.
 */
package io.tormera.sdk.internal.storage.database

import io.tormera.sdk.Advertisement
import io.tormera.sdk.ClickSource

internal data class StorableReward(
  @JvmField
  val id: String,
  @JvmField
  val adType: String,
  @JvmField
  val claimed: Boolean,
  @JvmField
  val timestamp: Long,
  @JvmField
  val clickSource: ClickSource?,
  @JvmField
  val advertising: Advertisement
)
