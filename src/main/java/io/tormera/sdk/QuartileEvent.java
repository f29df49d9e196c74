package io.tormera.sdk;

/**
 * Pairs each playback milestone with its tracking event, in playback order from START to
 * THIRD_QUARTILE.
 */
public enum QuartileEvent {
    START(PlaybackEvent.START, AdTrackingEvent.VIDEO_START),
    FIRST_QUARTILE(PlaybackEvent.FIRST_QUARTILE, AdTrackingEvent.VIDEO_1ST_QUARTILE),
    MIDPOINT(PlaybackEvent.MIDPOINT, AdTrackingEvent.VIDEO_MIDPOINT),
    THIRD_QUARTILE(PlaybackEvent.THIRD_QUARTILE, AdTrackingEvent.VIDEO_3RD_QUARTILE);

    public final AdTrackingEvent videoEvent;
    public final PlaybackEvent playbackEvent;

    QuartileEvent(PlaybackEvent playbackEvent, AdTrackingEvent videoEvent) {
        this.playbackEvent = playbackEvent;
        this.videoEvent = videoEvent;
    }
}
