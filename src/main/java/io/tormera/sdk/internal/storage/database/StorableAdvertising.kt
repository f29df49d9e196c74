package io.tormera.sdk.internal.storage.database

import io.tormera.sdk.AdTracker
import io.tormera.sdk.StorableAdAsset
import io.tormera.sdk.StorableAdAuction
import io.tormera.sdk.StorableAdConfig
import io.tormera.sdk.StorableAdSource
import io.tormera.sdk.StorableTargetApp

/**
 * Row form of an ad. Every nested part is nullable, so an ad can be stored without source,
 * tracker, config, auction, target app or asset.
 */
internal data class StorableAdvertising(
  val id: String,
  val type: String,
  val contentType: String,
  val duration: Int,
  val source: StorableAdSource?,
  val tracker: AdTracker?,
  val config: StorableAdConfig?,
  val auction: StorableAdAuction?,
  val targetApp: StorableTargetApp?,
  val asset: StorableAdAsset?,
  val campaignId: String?,
  val isOutdated: Boolean
)
