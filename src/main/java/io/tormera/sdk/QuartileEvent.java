/*
 * Pairs each video progress point, from START through THIRD_QUARTILE, with its PlaybackEvent and
 * its TrackingEvent, so code holding one constant can reach either form of the same event.
 */
package io.tormera.sdk;

public enum QuartileEvent {
    START(PlaybackEvent.START, TrackingEvent.VIDEO_START),
    FIRST_QUARTILE(PlaybackEvent.FIRST_QUARTILE, TrackingEvent.VIDEO_1ST_QUARTILE),
    MIDPOINT(PlaybackEvent.MIDPOINT, TrackingEvent.VIDEO_MIDPOINT),
    THIRD_QUARTILE(PlaybackEvent.THIRD_QUARTILE, TrackingEvent.VIDEO_3RD_QUARTILE);

    public final TrackingEvent trackingEvent;
    public final PlaybackEvent playbackEvent;

    QuartileEvent(PlaybackEvent playbackEvent, TrackingEvent trackingEvent) {
        this.playbackEvent = playbackEvent;
        this.trackingEvent = trackingEvent;
    }
}
