/*
 * Provides the SDK's Material theme and, when a real window is found, styles and hides that
 * window's status bar. StatusBarTheme resolves the window first, then applies the bar colour, icon
 * appearance and hiding in a SideEffect, so the window is touched only after composition succeeds.
 * The content is always wrapped in MaterialTheme with the shared light colors and AppTypography,
 * whether or not any window work happened.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.ContextWrapper
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

// Built but never applied: the theme below always uses [colors].
private val darkColorPalette = darkColors(
    primary = ColorPalette.accent,
    secondary = ColorPalette.surface,
    secondaryVariant = ColorPalette.secondaryText,
    background = ColorPalette.background,
    surface = ColorPalette.background,
    onPrimary = Color.White,
    onSecondary = Color.White,
    onBackground = ColorPalette.primaryText,
    onSurface = ColorPalette.primaryText
)

/**
 * The theme uses this light palette for every call, whatever darkTheme is.
 */
val colors: Colors = lightColors(
    primary = ColorPalette.accent,
    secondary = ColorPalette.secondaryText,
    secondaryVariant = ColorPalette.surface,
    background = Color.White,
    surface = ColorPalette.primaryText,
    onPrimary = Color.White,
    onSecondary = ColorPalette.background,
    onBackground = ColorPalette.background,
    onSurface = ColorPalette.background
)


/**
 * darkTheme defaults to the system setting and only steers the status bar icons; displayed false
 * leaves the window alone while the theme still applies.
 */
@Composable
fun StatusBarTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    displayed: Boolean = true,
    content: @Composable () -> Unit
) {
    val view = LocalView.current
    // Inside a dialog, the view's parent supplies the dialog's own window, so the status bar
    // changes go there rather than to the activity.
    val windowProvider = (view.parent as? DialogWindowProvider)?.window
    // Otherwise walk the ContextWrapper chain to the first Activity. With no Activity the window
    // is null and no status bar change is made.
    val window = windowProvider ?: run {
        // Reads LocalView.current again instead of reusing view; within one composition both are
        // the same view.
        var context = LocalView.current.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return@run context.window
            }
            // baseContext steps one wrapper inward; a context that is not a ContextWrapper ends
            // the loop without a window.
            context = context.baseContext
        }
        return@run null
    }
    // Window changes are skipped in edit-mode previews, when displayed is false, or when no window
    // was found.
    if (!view.isInEditMode && displayed && window != null) {
        // SideEffect runs after every successful composition, so the window settings are applied
        // again on each recomposition.
        SideEffect {
            // The bar takes the palette's primary colour, ColorPalette.accent, as an ARGB int.
            window.statusBarColor = colors.primary.toArgb()
            val insetsController = WindowCompat.getInsetsController(window, view)
            // A true value asks for dark icons suited to a light bar, so dark icons appear exactly
            // when darkTheme is true.
            insetsController?.isAppearanceLightStatusBars = darkTheme
            // The status bar is hidden. A swipe brings it back only for a moment, then it hides
            // again.
            WindowInsetsControllerCompat(window, window.decorView).apply {
                hide(WindowInsetsCompat.Type.statusBars())
                systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
    }
    // darkTheme does not change the palette here, because colors is always passed.
    MaterialTheme(
        colors = colors,
        content = content,
        typography = AppTypography.typography
    )
}
