package io.tormera.sdk;

/**
 * Tells whether a payload entry matches; each implementation decides what counts as a match.
 */
public interface StringMatcher {
    boolean accepts(String key, String value);
}
