/*
 * Sends both log levels to android.util.Log under one tag; e hands the throwable through, and a
 * null one logs the message alone.
 */
package io.tormera.sdk

import android.util.Log

/**
 * Implements Logger with a tag fixed at construction.
 */
internal class CommunicationLogger(val logTag: String) : Logger {
    override fun d(message: String) {
        Log.d(logTag, message)
    }

    override fun e(message: String, error: Throwable?) {
        Log.e(logTag, message, error)
    }
}
