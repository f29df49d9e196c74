/*
 * Holds the fixed colours the theme builds its palettes from, each an opaque colour given as red,
 * green and blue components from 0 to 255.
 */
package io.tormera.sdk

import androidx.compose.ui.graphics.Color

/**
 * Every value is fixed at class load. secondaryText and primaryText are assigned in the static
 * block, after the three inline fields.
 */
object ColorPalette {
    val accent = Color(255, 209, 121)
    val background = Color(28, 28, 30)
    val surface = Color(44, 44, 46)
    val secondaryText: Color
    val primaryText: Color

    init {
        // Grey that is computed but not kept
        Color(79, 79, 79)
        secondaryText = Color(189, 189, 189)
        primaryText = Color(242, 242, 242)
    }
}
