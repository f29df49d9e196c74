package io.tormera.sdk

import com.google.gson.annotations.SerializedName

/**
 * TrackerDTO holds the tracker lists for each tracking event.
 */
data class TrackerDTO(
    @field:SerializedName("impression") val impression: ArrayList<String>? = null,
    @field:SerializedName("reward_click") val rewardClick: ArrayList<String>? = null,
    @field:SerializedName("reward_impression") val rewardImpression: ArrayList<String>? = null,
    @field:SerializedName("skip") val skip: ArrayList<String>? = null,
    @field:SerializedName("ad_reward") val adReward: ArrayList<String>? = null,
    @field:SerializedName("video_start") val videoStart: ArrayList<String>? = null,
    @field:SerializedName("video_1st_quartile") val video1stQuartile: ArrayList<String>? = null,
    @field:SerializedName("video_midpoint") val videoMidpoint: ArrayList<String>? = null,
    @field:SerializedName("video_3rd_quartile") val video3rdQuartile: ArrayList<String>? = null,
    @field:SerializedName("video_end") val videoEnd: ArrayList<String>? = null,
)
