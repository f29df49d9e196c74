package io.tormera.sdk;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Every value is fixed at class load. secondaryText and primaryText are assigned in the static
 * block, after the three inline fields.
 */
public final class ColorPalette {
    public static final long accent = ColorKt.e(255, 209, 121, 0, 8, null);
    public static final long background = ColorKt.e(28, 28, 30, 0, 8, null);
    public static final long surface = ColorKt.e(44, 44, 46, 0, 8, null);
    public static final long secondaryText;
    public static final long primaryText;

    static {
        // Grey that is computed but not kept
        ColorKt.e(79, 79, 79, 0, 8, null);
        secondaryText = ColorKt.e(189, 189, 189, 0, 8, null);
        primaryText = ColorKt.e(242, 242, 242, 0, 8, null);
    }
}
