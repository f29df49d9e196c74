/*
 * Creates a new StringBuilder already holding the given text, ready for further appends.
 */
package io.tormera.sdk;

public final class StringBuilderFactory {
    public static StringBuilder newBuilder(String text) {
        StringBuilder builder = new StringBuilder();
        return builder.append(text);
    }
}
