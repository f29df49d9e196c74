/*
 * Decides whether a view rectangle overlaps a cutout by testing whether any of the view's four
 * corners falls within the cutout on both axes, using the handler's isBetweenExclusive check.
 */
package io.tormera.sdk

import android.graphics.Rect
import io.tormera.sdk.DisplayCutoutHandler.Companion.isBetweenExclusive

/**
 * Returns true when a corner of the view rect lies inside the cutout rect.
 */
internal class CutoutOverlapChecker(
    private val cutoutHandler: DisplayCutoutHandler,
) : (Rect, Rect) -> Boolean {
    override fun invoke(cutout: Rect, view: Rect): Boolean {
        // Each corner must pass on x and on y. A view that fully covers the cutout with all
        // corners outside returns false: for view 0,0,100,100 over cutout 40,0,60,20, neither 0
        // nor 100 lies between 40 and 60.
        return (cutoutHandler.isBetweenExclusive(view.left, cutout.left, cutout.right)
                && cutoutHandler.isBetweenExclusive(view.top, cutout.top, cutout.bottom))
                || (cutoutHandler.isBetweenExclusive(view.left, cutout.left, cutout.right)
                && cutoutHandler.isBetweenExclusive(view.bottom, cutout.top, cutout.bottom))
                || (cutoutHandler.isBetweenExclusive(view.right, cutout.left, cutout.right)
                && cutoutHandler.isBetweenExclusive(view.top, cutout.top, cutout.bottom))
                || (cutoutHandler.isBetweenExclusive(view.right, cutout.left, cutout.right)
                && cutoutHandler.isBetweenExclusive(view.bottom, cutout.top, cutout.bottom))
    }
}
