/*
 * Holds cache settings read from JSON by Gson's serialized names; every field is nullable, so any
 * key may be absent.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

data class CacheConfigDTO(
    @SerializedName("max_ads") val maxAds: Int?,
    @SerializedName("max_size") val maxSize: Int?,
    @SerializedName("delay_session_start") val delaySessionStart: Int?,
    @SerializedName("force_fill") val forceFill: Boolean?,
    @SerializedName("force_refresh") val forceRefresh: Boolean?,
    @SerializedName("cellular_enabled") val cellularEnabled: Boolean?
)
