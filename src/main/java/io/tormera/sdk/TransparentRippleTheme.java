package io.tormera.sdk;

import androidx.compose.material.ripple.RippleAlpha;
import androidx.compose.material.ripple.RippleTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.Color;

public final class TransparentRippleTheme implements RippleTheme {
    /**
     * One shared instance, since the class holds no state.
     */
    public static final TransparentRippleTheme INSTANCE = new TransparentRippleTheme();

    @Override
    public RippleAlpha rippleAlpha(Composer $composer, int $changed) {
        $composer.I(-390577002);
        // All four alphas are zero, so no ripple state is ever visible and pressed elements show
        // no ripple feedback.
        RippleAlpha rippleAlpha = new RippleAlpha(0.0f, 0.0f, 0.0f, 0.0f);
        $composer.R();
        return rippleAlpha;
    }

    @Override
    public long defaultColor_WaAFU9c(Composer $composer, int $changed) {
        $composer.I(881212303);
        long g = Color.b.g();
        $composer.R();
        return g;
    }
}
