package io.tormera.sdk;

/**
 * Tells whether two strings match; each implementation decides what counts as a match.
 */
public interface StringMatcher {
    boolean matches(String str, String str2);
}
