package io.tormera.sdk

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only id is non-nullable; every other field may be null.
 */
internal data class AdDTO(
    @c_2("id") val id: String,
    @c_2("type") val type: String?,
    @c_2("ad_type") val adType: String?,
    @c_2("content_type") val contentType: String?,
    @c_2("duration") val duration: Int?,
    @c_2("uri") val uri: UrlsDTO?,
    @c_2("tracker") val tracker: TrackerDTO?,
    @c_2("config") val config: AdConfigDTO?,
    @c_2("auction") val auction: AuctionDto?,
    @c_2("target_app_meta") val targetApp: TargetAppDTO?,
    @c_2("campaign_id") val campaignId: String?
)
