/*
 * Supplies the app's Material Typography: two bold 16 sp heading styles and a medium 14 sp body
 * style, all on the default system font family.
 */
package io.tormera.sdk

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.SystemFontFamily
import androidx.compose.ui.unit.sp

/**
 * Typography is built once at class load and shared by every reader of the field.
 */
object AppTypography {
    /**
     * Assigned once in init; as a val of an object, it can't be replaced afterwards.
     */
    val typography: Typography

    /**
     * Typography's named parameters have defaults, so every style not passed below keeps
     * Material's default value.
     */
    init {
        val fontFamilies = FontFamily.Companion
        val mediumFamily: SystemFontFamily = fontFamilies.Default
        val fontWeights = FontWeight.Companion
        // Medium is weight 500 and Bold is 700. A 24 sp line height on 14 sp text leaves 10 sp of
        // leading per line.
        val mediumWeight: FontWeight = fontWeights.Medium
        // The medium style goes into the tenth Typography slot below.
        val mediumTextStyle = TextStyle(fontSize = 14.sp, fontWeight = mediumWeight, fontFamily = mediumFamily, letterSpacing = 0.1.sp, lineHeight = 24.sp)
        val firstLargeFamily: SystemFontFamily = fontFamilies.Default
        val firstLargeWeight: FontWeight = fontWeights.Bold
        // The two large styles are built from identical arguments but are separate objects, so
        // changing one leaves the other as it is.
        val firstLargeTextStyle = TextStyle(fontSize = 16.sp, fontWeight = firstLargeWeight, fontFamily = firstLargeFamily, letterSpacing = 0.sp, lineHeight = 24.sp)
        val secondLargeFamily: SystemFontFamily = fontFamilies.Default
        val secondLargeWeight: FontWeight = fontWeights.Bold
        val secondLargeTextStyle = TextStyle(fontSize = 16.sp, fontWeight = secondLargeWeight, fontFamily = secondLargeFamily, letterSpacing = 0.sp, lineHeight = 24.sp)
        // Only the second, third and tenth slots receive the styles built above; every other slot
        // is passed as null.
        typography = Typography(h1 = firstLargeTextStyle, h2 = secondLargeTextStyle, body1 = mediumTextStyle)
    }
}
