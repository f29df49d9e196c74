/*
 * Makes a random UUID string once per instance, fixed for its life.
 */
package io.tormera.sdk

import java.util.UUID

internal class SessionId {
    val sessionId = UUID.randomUUID().toString()
}
