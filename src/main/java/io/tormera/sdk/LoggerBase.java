/*
 * Serves as Logger's parent type and holds a final nested class with two static helpers, each
 * taking the logger, a tag, a mask and a marker.
 */
package io.tormera.sdk;

/**
 * Declares no methods of its own; only the nested defaults holder lives here.
 */
public interface LoggerBase {

    final class LoggerDefaults {
        public static void logError(LoggerBase logger, String tag, Throwable throwable, int mask, Object marker) {
        }

        public static void logMessage(LoggerBase logger, String tag, String message, int mask, Object marker) {
        }
    }
}
