/*
 * Lists the ad tracking events as enum constants and gives each one a lowercase form of its
 * constant name, so SKIP becomes skip.
 */
package io.tormera.sdk

internal enum class TrackingEvent {
    IMPRESSION,
    REWARD_CLICK,
    REWARD_IMPRESSION,
    SKIP,
    AD_REWARD,
    VIDEO_START,
    VIDEO_1ST_QUARTILE,
    VIDEO_MIDPOINT,
    VIDEO_3RD_QUARTILE,
    VIDEO_END;

    // ex. turn VIDEO_1ST_QUARTILE into video_1st_quartile.
    val lowercaseName: String
        get() {
            // Locale-independent, so the names match TrackerDTO keys on every device.
            return this.name.lowercase()
        }
}
