/*
 * Groups the URL lists for each ad event, such as impressions, reward clicks, skips and video
 * progress points; @JvmField exposes each as a plain Java field without getters.
 */
package io.tormera.sdk

internal data class StorableAdTracker(
    @JvmField
    val impressionUrls: Array<String>,
    @JvmField
    val rewardClickUrls: Array<String>,
    @JvmField
    val rewardImpressionUrls: Array<String>,
    @JvmField
    val skipUrls: Array<String>,
    @JvmField
    val adRewardUrls: Array<String>,
    @JvmField
    val videoStartUrls: Array<String>,
    @JvmField
    val video1stQuartileUrls: Array<String>,
    @JvmField
    val videoMidpointUrls: Array<String>,
    @JvmField
    val video3rdQuartileUrls: Array<String>,
    @JvmField
    val videoEndUrls: Array<String>
)
