package io.tormera.sdk

/**
 * Completion is reported through the continuation with Unit, so success carries no value.
 */
internal interface AnalyticsTracker {
    suspend fun track(events: List<AnalyticEvent>)
}
