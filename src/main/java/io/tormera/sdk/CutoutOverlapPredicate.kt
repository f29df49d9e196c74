/*
 * Decides whether a display cutout rectangle overlaps a view rectangle by testing whether any
 * cutout corner falls within the view's horizontal and vertical ranges, as judged by the handler's
 * isBetweenExclusive.
 */
package io.tormera.sdk

import android.graphics.Rect
import io.tormera.sdk.DisplayCutoutHandler.Companion.isBetweenExclusive

internal class CutoutOverlapPredicate(private val cutoutHandler: DisplayCutoutHandler) : Function2<Rect, Rect, Boolean> {
    override operator fun invoke(cutout: Rect, view: Rect): Boolean {
            // Each clause pairs one cutout x edge (left or right) with one y edge (top or bottom),
            // so true needs one corner to pass both checks. A cutout that crosses the view with no
            // corner inside it yields false.
            return cutoutHandler.isBetweenExclusive(cutout.left, view.left, view.right) && cutoutHandler.isBetweenExclusive(cutout.top, view.top, view.bottom) ||
                    cutoutHandler.isBetweenExclusive(cutout.left, view.left, view.right) && cutoutHandler.isBetweenExclusive(cutout.bottom, view.top, view.bottom) ||
                    cutoutHandler.isBetweenExclusive(cutout.right, view.left, view.right) && cutoutHandler.isBetweenExclusive(cutout.top, view.top, view.bottom) ||
                    cutoutHandler.isBetweenExclusive(cutout.right, view.left, view.right) && cutoutHandler.isBetweenExclusive(cutout.bottom, view.top, view.bottom)
        }

}
