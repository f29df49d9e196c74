/*
 * Holds one analytics event, with its payload as a string plus session and cookie ids.
 */
package io.tormera.sdk

internal data class AnalyticEvent(
    val id: String,
    val name: String,
    val timestamp: String,
    val payload: String,
    val sessionId: String,
    val cookieId: String,
) {
    companion object
}
