/*
 * Gathers small Compose helpers for orientation, tablet detection, text sizes that ignore the
 * user's font scale, modifier wrappers and pixel–dp conversion. isTablet feeds
 * scaledLetterSpacing, which then goes through scaledTextSize, so letter spacing depends on both
 * screen size and font scale. The three Modifier extensions each defer to composed, so the wrapped
 * modifier is created where it is applied. pxToDp and dpToPx read the system display metrics and
 * can be called outside composition.
 */
package io.tormera.sdk

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import kotlin.math.min

/**
 * Reads LocalConfiguration on every call, so unlike isTablet it follows rotation when the
 * composable recomposes.
 */
@Composable
internal fun isLandscape() =
    LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

/**
 * Computed once per call site through remember, so a later configuration change is not picked up.
 * Example: 1080x2400 px at density 2.75 gives 1080/2.75 ≈ 393 dp, so not a tablet.
 */
@Composable
internal fun isTablet(): Boolean {
    val context = LocalContext.current
    return remember {
        val displayMetrics = context.resources.displayMetrics
        // Smallest screen side, in dp, above 600
        val minDimen = min(
            displayMetrics.widthPixels,
            displayMetrics.heightPixels
        )
        (minDimen / displayMetrics.density) > 600
    }
}

@Composable
internal fun scaledLetterSpacing(): TextUnit {
    // Tablets get the smaller base factor before font-scale correction.
    val factor = if (isTablet()) 0.3 else 0.4
    // Examples: a phone at fontScale 1.0 gets 0.4 sp; a tablet at fontScale 1.5 gets 0.3 / 1.5 =
    // 0.2 sp.
    return scaledTextSize(factor.sp)
}

@Composable
internal fun Modifier.onClickModifier(onClick: () -> Unit): Modifier {
    return this.composed {
        ClickableModifier(onClick).toModifier(this)
    }
}

@Composable
internal fun Modifier.rectPaddingModifier(rect: Rect): Modifier {
    return this.composed {
        paddingRect(rect)
    }
}

@Composable
internal fun Modifier.safePaddingModifier(
    defaultPadding: Rect,
    cutoutHandler: DisplayCutoutHandler,
    onPadding: (Rect) -> Unit
): Modifier {
    return this.composed {
        globalPositionModifier(onPadding, cutoutHandler, defaultPadding)
    }
}

// Divides out the system font scale so the size ignores the user's font setting
@Composable
internal fun scaledTextSize(textSize: TextUnit): TextUnit {
    // Example: 0.4 sp at fontScale 2.0 becomes 0.2 sp.
    return (textSize.value / LocalDensity.current.fontScale).sp
}

/**
 * Uses system display metrics, not a Compose context; toInt truncates, e.g. 100 px at density 2.75
 * gives 36 dp.
 */
internal fun pxToDp(px: Int): Int {
    val displayMetrics = Resources.getSystem().displayMetrics
    return (px / displayMetrics.density).toInt()
}

/**
 * Truncates too: 10 dp at density 2.75 gives 27 px, not 28.
 */
internal fun dpToPx(dp: Int): Int {
    val displayMetrics = Resources.getSystem().displayMetrics
    return (dp * displayMetrics.density).toInt()
}
