/*
 * Two display sizes: SMALL or FULLSCREEN.
 */
package io.tormera.sdk;

public enum DisplayMode {
    SMALL,
    FULLSCREEN
}
