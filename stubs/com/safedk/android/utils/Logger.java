package com.safedk.android.utils;

/**
 * Stand-in for the SafeDK SDK's Logger, which can't be had here: the one member the SDK calls,
 * writing to the Android log.
 */
public final class Logger {
    private Logger() {
    }

    public static void d(String message) {
        android.util.Log.d("SafeDK", message);
    }
}
