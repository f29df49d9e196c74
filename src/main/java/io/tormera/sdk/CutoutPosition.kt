/*
 * Each (horizontal, vertical) pair is unique, so a pair found elsewhere matches at most one
 * constant, and (2, 2) matches none.
 */
package io.tormera.sdk

/**
 * Where a cutout sits in a screen divided into thirds: horizontal 1 start, 2 middle, 3 end, and
 * vertical 1 top, 2 middle, 3 bottom. The screen's centre has no entry.
 */
internal enum class CutoutPosition(val horizontal: Int, val vertical: Int) {
    TOP_LEFT(1, 1),
    TOP_CENTER(2, 1),
    TOP_RIGHT(3, 1),
    CENTER_LEFT(1, 2),
    CENTER_RIGHT(3, 2),
    BOTTOM_LEFT(1, 3),
    BOTTOM_CENTER(2, 3),
    BOTTOM_RIGHT(3, 3),
}
