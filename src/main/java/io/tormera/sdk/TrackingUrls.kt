package io.tormera.sdk

/**
 * The when is exhaustive, so a new TrackingEvent constant will not compile until it is mapped to
 * a URL list here.
 */
internal fun Advertisement.getTrackingUrls(type: TrackingEvent): List<String> {
    return when (type) {
        TrackingEvent.IMPRESSION -> tracker.impression
        TrackingEvent.REWARD_CLICK -> tracker.rewardClick
        TrackingEvent.REWARD_IMPRESSION -> tracker.rewardImpression
        TrackingEvent.SKIP -> tracker.skip
        TrackingEvent.AD_REWARD -> tracker.adReward
        TrackingEvent.VIDEO_START -> tracker.videoStart
        TrackingEvent.VIDEO_1ST_QUARTILE -> tracker.video1stQuartile
        TrackingEvent.VIDEO_MIDPOINT -> tracker.videoMidpoint
        TrackingEvent.VIDEO_3RD_QUARTILE -> tracker.video3rdQuartile
        TrackingEvent.VIDEO_END -> tracker.videoEnd
    }
}
