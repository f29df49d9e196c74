/*
 * Declares an empty final class with no members at all.
 */
package io.tormera.sdk;

public final class Placeholder {
}
