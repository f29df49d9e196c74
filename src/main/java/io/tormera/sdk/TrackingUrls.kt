package io.tormera.sdk

/**
 * The when is exhaustive, so a new VideoEvent constant will not compile until it is mapped to
 * a URL list here.
 */
internal fun Advertisement.getTrackingUrls(type: VideoEvent): List<String> {
    return when (type) {
        VideoEvent.IMPRESSION -> tracker.impression
        VideoEvent.REWARD_CLICK -> tracker.rewardClick
        VideoEvent.REWARD_IMPRESSION -> tracker.rewardImpression
        VideoEvent.SKIP -> tracker.skip
        VideoEvent.AD_REWARD -> tracker.adReward
        VideoEvent.VIDEO_START -> tracker.videoStart
        VideoEvent.VIDEO_1ST_QUARTILE -> tracker.video1stQuartile
        VideoEvent.VIDEO_MIDPOINT -> tracker.videoMidpoint
        VideoEvent.VIDEO_3RD_QUARTILE -> tracker.video3rdQuartile
        VideoEvent.VIDEO_END -> tracker.videoEnd
    }
}
