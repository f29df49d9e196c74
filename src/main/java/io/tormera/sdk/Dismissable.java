/*
 * Contract for a single dismiss action that takes no arguments and returns nothing.
 */
package io.tormera.sdk;

public interface Dismissable {
    void dismiss();
}
