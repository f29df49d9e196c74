/*
 * Sends analytic events as one list per suspending call.
 */
package io.tormera.sdk

/**
 * track returns Unit, so success carries no value.
 */
internal interface AnalyticsTracker {
    suspend fun track(events: List<AnalyticEvent>)
}
