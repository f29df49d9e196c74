package io.tormera.sdk

internal class HandleAdActivityIllegalState(
    val eventLogger: AnalyticEventRepository,
    val error: ShowError
) {
    /**
     * Records a show-failure analytics event built from error.
     */
    fun run() {
        eventLogger.save(AnalyticEventMeta.ShowEvents.factory.showFailed(error))
    }
}
