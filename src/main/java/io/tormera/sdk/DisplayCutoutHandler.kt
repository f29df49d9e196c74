/*
 * Hides an activity's system bars and, when the launching intent asks for it, lets the window draw
 * into the display cutout. onActivityCreated hides the bars through WindowHelper, then calls
 * applyCutoutMode. On API 30 and above, and only for the always or short-edges mode, that method
 * turns off decor fitting, lays the window out into the cutout and installs an insets listener.
 * The listener stores the cutout's bounding rectangles in cutoutBounds. A single WindowHelper
 * lives in the companion object.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class DisplayCutoutHandler {
    // Updated when insets are applied.
    var cutoutBounds: List<Rect> = listOf()

    class WindowHelper {
        fun findWindow(context: Context): Window? {
            var current = context
            // Unwraps ContextWrapper layers via baseContext until an Activity appears; a chain
            // ending in any other context, such as the application context, yields null.
            while (current !is Activity) {
                if (current !is ContextWrapper) return null
                current = current.baseContext
            }
            return current.window
        }

        fun hideSystemBars(context: Context) {
            val window = findWindow(context) ?: return
            WindowInsetsControllerCompat(window, window.decorView).apply {
                hide(WindowInsetsCompat.Type.systemBars())
                // Bars hidden this way reappear briefly on a swipe and then hide again.
                systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
    }

    // ===== Entry points =====

    fun onActivityCreated(activity: Activity) {
        // Bars are hidden before the cutout mode is applied; both act on the same activity window.
        windowHelper.hideSystemBars(activity)
        applyCutoutMode(activity)
    }

    // ===== Cutout logic =====

    fun applyCutoutMode(activity: Activity) {
        // Below API 30 nothing is changed and no listener is installed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return

        // A missing extra gives -1, which matches neither mode, so the method returns early.
        val cutoutMode = activity.intent.getIntExtra("pAOKCM", -1)
        val modesUsingCutout = listOf(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES)
        if (cutoutMode !in modesUsingCutout) return

        val window = activity.window
        // Lets content extend behind bars and cutout, so insets reach the listener instead of
        // becoming decor padding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { decorView, windowInsets ->
            onWindowInsetsApplied(decorView, windowInsets)
        }

        windowHelper.findWindow(activity)?.attributes?.run {
            // Both accepted modes end up as ALWAYS; a short-edges request is not applied as
            // short-edges.
            layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
        }

    }

    private fun onWindowInsetsApplied(
        decorView: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val cutout = windowInsets.displayCutout

        if (cutout != null) {
            // With a cutout but null rects, or with no cutout at all, the previous list stays.
            cutoutBounds = cutout.boundingRects ?: return WindowInsetsCompat.CONSUMED

        }

        // Returning CONSUMED keeps these insets from being dispatched to child views.
        return WindowInsetsCompat.CONSUMED
    }

    // ===== Helpers =====

    companion object {
        val windowHelper = WindowHelper()

        // True when x lies strictly between lower and upper.
        fun DisplayCutoutHandler.isBetweenExclusive(x: Int, lower: Int, upper: Int): Boolean {
            return x > lower && x < upper
        }
    }
}
