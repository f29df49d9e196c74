package io.tormera.sdk;

/**
 * Pairs each playback milestone with its tracking event, in playback order from START to
 * THIRD_QUARTILE.
 */
public enum QuartileEvent {
    START(PlaybackEvent.START, VideoEvent.VIDEO_START),
    FIRST_QUARTILE(PlaybackEvent.FIRST_QUARTILE, VideoEvent.VIDEO_1ST_QUARTILE),
    MIDPOINT(PlaybackEvent.MIDPOINT, VideoEvent.VIDEO_MIDPOINT),
    THIRD_QUARTILE(PlaybackEvent.THIRD_QUARTILE, VideoEvent.VIDEO_3RD_QUARTILE);

    public final VideoEvent videoEvent;
    public final PlaybackEvent playbackEvent;

    QuartileEvent(PlaybackEvent playbackEvent, VideoEvent videoEvent) {
        this.playbackEvent = playbackEvent;
        this.videoEvent = videoEvent;
    }
}
