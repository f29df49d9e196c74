package io.tormera.sdk;

import androidx.compose.material.Typography;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.font.SystemFontFamily;
import androidx.compose.ui.unit.TextUnitKt;

/**
 * Typography is built once at class load and shared by every reader of the field.
 */
public final class AppTypography {
    public static final Typography typography;

    static {
        FontFamily.Companion fontFamilies = FontFamily.Companion;
        SystemFontFamily mediumFamily = fontFamilies.a();
        FontWeight.Companion fontWeights = FontWeight.Companion;
        FontWeight mediumWeight = fontWeights.d();
        // The medium style goes into the tenth Typography slot below.
        TextStyle mediumTextStyle = new TextStyle(0L, TextUnitKt.f(14), mediumWeight, null, null, mediumFamily, null, TextUnitKt.d(0.1d), null, null, null, 0L, null, null, null, null, TextUnitKt.f(24), null, 196441, null);
        SystemFontFamily firstLargeFamily = fontFamilies.a();
        FontWeight firstLargeWeight = fontWeights.a();
        // The two large styles are built from identical arguments but are separate objects, so
        // changing one leaves the other as it is.
        TextStyle firstLargeTextStyle = new TextStyle(0L, TextUnitKt.f(16), firstLargeWeight, null, null, firstLargeFamily, null, TextUnitKt.f(0), null, null, null, 0L, null, null, null, null, TextUnitKt.f(24), null, 196441, null);
        SystemFontFamily secondLargeFamily = fontFamilies.a();
        FontWeight secondLargeWeight = fontWeights.a();
        TextStyle secondLargeTextStyle = new TextStyle(0L, TextUnitKt.f(16), secondLargeWeight, null, null, secondLargeFamily, null, TextUnitKt.f(0), null, null, null, 0L, null, null, null, null, TextUnitKt.f(24), null, 196441, null);
        // Only the second, third and tenth slots receive the styles built above; every other slot
        // is passed as null.
        typography = new Typography(null, firstLargeTextStyle, secondLargeTextStyle, null, null, null, null, null, null, mediumTextStyle, null, null, null, null, 15865, null);
    }
}
