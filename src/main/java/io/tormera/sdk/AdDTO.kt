package io.tormera.sdk

import com.google.gson.annotations.SerializedName

/**
 * Only id is non-nullable; every other field may be null.
 */
internal data class AdDTO(
    @SerializedName("id") val id: String,
    @SerializedName("type") val type: String?,
    @SerializedName("ad_type") val adType: String?,
    @SerializedName("content_type") val contentType: String?,
    @SerializedName("duration") val duration: Int?,
    @SerializedName("uri") val uri: UrlsDTO?,
    @SerializedName("tracker") val tracker: TrackerDTO?,
    @SerializedName("config") val config: AdConfigDTO?,
    @SerializedName("auction") val auction: AuctionDto?,
    @SerializedName("target_app_meta") val targetApp: TargetAppDTO?,
    @SerializedName("campaign_id") val campaignId: String?
)
