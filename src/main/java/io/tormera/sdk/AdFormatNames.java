package io.tormera.sdk;

public final class AdFormatNames {
    public static String vastFormatName(int format) {
        // Any format other than 1 returns the text "null", not a null reference.
        return format == 1 ? "VAST" : "null";
    }

    public static String videoFormatName(int format) {
        // Only format 1 is known; any other value fails with a NullPointerException.
        if (format != 1) {
            throw null;
        }
        return "video";
    }
}
