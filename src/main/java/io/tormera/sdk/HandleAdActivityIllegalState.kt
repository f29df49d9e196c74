package io.tormera.sdk

internal class HandleAdActivityIllegalState(
    val eventLogger: AdPlaybackController,
    val error: ShowError
) {
    /**
     * Records a show-failure playback event built from error.
     */
    fun run() {
        eventLogger.play(AnalyticEventMeta.ShowEvents.factory.showFailed(error))
    }
}
