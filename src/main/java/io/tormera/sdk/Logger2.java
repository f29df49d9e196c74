package io.tormera.sdk;

/**
 * Declares no methods of its own; only the nested defaults holder lives here.
 */
public interface Logger2 {

    final class LoggerDefaults {
        public static void logError(Logger2 logger, String tag, Throwable throwable, int mask, Object marker) {
        }

        public static void logMessage(Logger2 logger, String tag, String message, int mask, Object marker) {
        }
    }
}
