/*
 * Holds the tracking URL lists for each ad event kind, one list per event; the empty companion
 * object gives extensions a receiver.
 */
package io.tormera.sdk

data class AdvertisingTracker(
    val impression: List<String>,
    val rewardClick: List<String>,
    val rewardImpression: List<String>,
    val skip: List<String>,
    val adReward: List<String>,
    val videoStart: List<String>,
    val video1stQuartile: List<String>,
    val videoMidpoint: List<String>,
    val video3rdQuartile: List<String>,
    val videoEnd: List<String>,
) {
    companion object
}
