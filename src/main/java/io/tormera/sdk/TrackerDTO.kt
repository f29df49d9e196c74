package io.tormera.sdk

import com.google.gson.annotations.SerializedName as c_2

/**
 * TrackerDTO holds the tracker lists for each tracking event.
 */
data class TrackerDTO(
    @field:c_2("impression") val impression: ArrayList<String>? = null,
    @field:c_2("reward_click") val rewardClick: ArrayList<String>? = null,
    @field:c_2("reward_impression") val rewardImpression: ArrayList<String>? = null,
    @field:c_2("skip") val skip: ArrayList<String>? = null,
    @field:c_2("ad_reward") val adReward: ArrayList<String>? = null,
    @field:c_2("video_start") val videoStart: ArrayList<String>? = null,
    @field:c_2("video_1st_quartile") val video1stQuartile: ArrayList<String>? = null,
    @field:c_2("video_midpoint") val videoMidpoint: ArrayList<String>? = null,
    @field:c_2("video_3rd_quartile") val video3rdQuartile: ArrayList<String>? = null,
    @field:c_2("video_end") val videoEnd: ArrayList<String>? = null,
)
