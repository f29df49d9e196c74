package io.tormera.sdk

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field is nullable, so any cache setting may be absent.
 */
data class CacheConfigDTO(
    @c_2("max_ads") val maxAds: Int?,
    @c_2("max_size") val maxSize: Int?,
    @c_2("delay_session_start") val delaySessionStart: Int?,
    @c_2("force_fill") val forceFill: Boolean?,
    @c_2("force_refresh") val forceRefresh: Boolean?,
    @c_2("cellular_enabled") val cellularEnabled: Boolean?
)
