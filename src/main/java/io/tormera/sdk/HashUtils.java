/*
 * Mixes a string into a hash as (hashCode + initial) * multiplier, wrapping on int overflow; a
 * null value throws.
 */
package io.tormera.sdk;

public final class HashUtils {
    public static int combineHash(String value, int initial, int multiplier) {
        return (value.hashCode() + initial) * multiplier;
    }
}
