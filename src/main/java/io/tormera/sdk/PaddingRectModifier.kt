/*
 * Turns a Rect into Compose padding, taking each field as dp; left and right become start and end,
 * which swap in right-to-left layouts.
 */
package io.tormera.sdk

import android.graphics.Rect
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.unit.dp

fun Modifier.paddingRect(rect: Rect): Modifier = composed {
    padding(
        start = rect.left.dp,
        top = rect.top.dp,
        end = rect.right.dp,
        bottom = rect.bottom.dp,
    )
}
