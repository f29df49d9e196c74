/*
 * Holds one stored ad: its id, type and content type strings, an Int duration, optional nested
 * source, tracker, config, auction, target app and asset records, an optional campaign id and an
 * outdated flag; @JvmField exposes each value as a plain Java field with no getter.
 */
package io.tormera.sdk.internal.storage.database

import io.tormera.sdk.StorableAdTracker
import io.tormera.sdk.StorableAdAsset
import io.tormera.sdk.StorableAdAuction
import io.tormera.sdk.StorableAdConfig
import io.tormera.sdk.StorableAdSource
import io.tormera.sdk.StorableTargetApp

internal data class StorableAdvertising(
  @JvmField
  val id: String,
  @JvmField
  val type: String,
  @JvmField
  val contentType: String,
  @JvmField
  val duration: Int,
  @JvmField
  val source: StorableAdSource?,
  @JvmField
  val tracker: StorableAdTracker?,
  @JvmField
  val config: StorableAdConfig?,
  @JvmField
  val auction: StorableAdAuction?,
  @JvmField
  val targetApp: StorableTargetApp?,
  @JvmField
  val asset: StorableAdAsset?,
  @JvmField
  val campaignId: String?,
  @JvmField
  val isOutdated: Boolean
)
