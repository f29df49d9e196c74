package io.tormera.sdk.internal.storage.database

import io.tormera.sdk.Advertisement
import io.tormera.sdk.ClickSource

/**
 * clickSource may be null, while advertising is always present.
 */
internal data class StorableReward(
  val id: String,
  val adType: String,
  val claimed: Boolean,
  val timestamp: Long,
  val clickSource: ClickSource?,
  val advertising: Advertisement
)
