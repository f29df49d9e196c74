/*
 * Turns a laid-out element's position into padding in dp that keeps it clear of display cutouts.
 * Each call builds the element's rectangle in root pixels and tests it against every cutout bound
 * from the handler. For each overlapping cutout it sets the padding on the side facing that cutout
 * and shrinks the rectangle before testing the next one. The callback gets the default padding
 * plus the extra, as a Rect of paddings rather than a position.
 */
package io.tormera.sdk

import android.content.Context
import android.graphics.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import kotlin.math.abs

class LayoutRectCalculator(
    private val callback: (Rect) -> Unit,
    private val cutoutHandler: DisplayCutoutHandler,
    private val context: Context,
    private val defaultPadding: Rect
) : (LayoutCoordinates) -> Unit {

    override fun invoke(coordinates: LayoutCoordinates) {
        val position = coordinates.positionInRoot()
        val left = position.x.toInt()
        val top = position.y.toInt()
        val right = left + coordinates.size.width
        val bottom = top + coordinates.size.height

        val rect = Rect(left, top, right, bottom)
        val resultRect = Rect()

        val isViewCornerInCutout = CutoutOverlapChecker(cutoutHandler)
        val isCutoutCornerInView = CutoutOverlapPredicate(cutoutHandler)

        // updatedRect is the shrunk rectangle used for the overlap tests, while rect keeps the
        // original edges that the padding is subtracted from.
        val updatedRect = Rect(rect)

        val (screenWidth, screenHeight) = DeviceInfo.getScreenSize(context)

        // resultRect is shared across cutouts, so each side keeps the value from the last cutout
        // that set it, and a later cutout may no longer overlap the shrunk rectangle.
        for (cutout in cutoutHandler.cutoutBounds) {
            val overlaps =
                isCutoutCornerInView.invoke(cutout, updatedRect) || isViewCornerInCutout.invoke(
                    cutout,
                    updatedRect
                )

            if (!overlaps) {
                continue
            }

            // Position of the cutout in a screen divided into thirds: 1 start, 2 middle, 3 end
            val cutoutHorizontalPosition = when {
                // These are strict comparisons against integer thirds: with a width of 1080 the
                // bound is 360, so a cutout from 0 to 100 is 1 and one from 300 to 400 is 2.
                cutout.left < screenWidth / 3 && cutout.right < screenWidth / 3 -> 1
                cutout.left > 2 * screenWidth / 3 && cutout.right > 2 * screenWidth / 3 -> 3
                else -> 2
            }

            val cutoutVerticalPosition = when {
                cutout.top < screenHeight / 3 && cutout.bottom < screenHeight / 3 -> 1
                cutout.top > 2 * screenHeight / 3 && cutout.bottom > 2 * screenHeight / 3 -> 3
                else -> 2
            }

            // With no matching entry this is null, and the else branch leaves the padding as it
            // is.
            val cutoutPosition = CutoutPosition.values().firstOrNull {
                it.horizontal == cutoutHorizontalPosition && it.vertical == cutoutVerticalPosition
            }

            // Update appropriate padding field based on cutout position
            when (cutoutPosition) {
                // The padding is the pixel distance from the element's edge to the cutout's far
                // edge plus the default padding in px: a left of 20 and a cutout right of 100 give
                // 80.
                CutoutPosition.TOP_LEFT -> resultRect.left = abs(cutout.right - updatedRect.left) + dpToPx(defaultPadding.left)
                CutoutPosition.TOP_CENTER -> resultRect.top = abs(cutout.bottom - updatedRect.top) + dpToPx(defaultPadding.top)
                CutoutPosition.TOP_RIGHT -> resultRect.right = abs(cutout.left - updatedRect.right) + dpToPx(defaultPadding.right)
                CutoutPosition.CENTER_LEFT -> resultRect.left = abs(cutout.right - updatedRect.left) + dpToPx(defaultPadding.left)
                CutoutPosition.CENTER_RIGHT -> resultRect.right = abs(cutout.left - updatedRect.right) + dpToPx(defaultPadding.right)
                CutoutPosition.BOTTOM_LEFT -> resultRect.left = abs(cutout.right - updatedRect.left) + dpToPx(defaultPadding.left)
                CutoutPosition.BOTTOM_CENTER -> resultRect.bottom = abs(cutout.top - updatedRect.bottom) + dpToPx(defaultPadding.bottom)
                CutoutPosition.BOTTOM_RIGHT -> resultRect.right = abs(cutout.left - updatedRect.right) + dpToPx(defaultPadding.right)
                else -> {}
            }

            // Apply the calculated padding
            updatedRect.left = rect.left + resultRect.left
            updatedRect.top = rect.top + resultRect.top
            updatedRect.right = rect.right - resultRect.right
            updatedRect.bottom = rect.bottom - resultRect.bottom
        }

        // Convert the extra padding from pixels to dp
        val leftPadding = defaultPadding.left + pxToDp(resultRect.left)
        // resultRect holds pixels, so only the extra is converted, and untouched sides keep just
        // the default.
        val topPadding = defaultPadding.top + pxToDp(resultRect.top)
        val rightPadding = defaultPadding.right + pxToDp(resultRect.right)
        val bottomPadding = defaultPadding.bottom + pxToDp(resultRect.bottom)

        callback.invoke(Rect(leftPadding, topPadding, rightPadding, bottomPadding))
    }
}
