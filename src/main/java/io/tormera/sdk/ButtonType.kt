/*
 * Enumerates the two styles a button can be drawn in.
 */
package io.tormera.sdk

/**
 * The two button styles; typeBackgroundColor and typeTextColor give each its colours.
 */
enum class ButtonType {
    SURFACE,
    PRIMARY,
}
