package io.tormera.sdk

class HandleAdActivityIllegalState(
    val eventLogger: AdPlaybackController,
    val error: ShowError
) {
    /**
     * Records a show-failure playback event built from error.
     */
    fun run() {
        eventLogger.play(PlaybackEvent.ShowFailure.factory(error))
    }
}
