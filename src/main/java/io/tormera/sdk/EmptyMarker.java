/*
 * Final class with no fields or methods; it carries no state.
 */
package io.tormera.sdk;

public final class EmptyMarker {
}
