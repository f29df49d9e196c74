package io.tormera.sdk

/**
 * The when is exhaustive, so a new AdTrackingEvent constant will not compile until it is mapped to
 * a URL list here.
 */
internal fun Advertisement.getTrackingUrls(type: AdTrackingEvent): List<String> {
    return when (type) {
        AdTrackingEvent.REQUESTED -> assets.requested
        AdTrackingEvent.IMPRESSION -> assets.impression
        AdTrackingEvent.START -> assets.start
        AdTrackingEvent.FIRST_QUARTILE -> assets.firstQuartile
        AdTrackingEvent.MIDPOINT -> assets.midpoint
        AdTrackingEvent.THIRD_QUARTILE -> assets.thirdQuartile
        AdTrackingEvent.SKIP -> assets.skip
        AdTrackingEvent.VIDEO_END -> assets.videoEnd
        AdTrackingEvent.PLAYBACK_RATE -> assets.playbackRate
        AdTrackingEvent.IGNORE -> assets.ignore
    }
}
