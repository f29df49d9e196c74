/*
 * Shows a drawable resource as a full-width image with 2 dp padding, scaled to fill and cropped at
 * the edges; with no content description, accessibility services treat it as decorative.
 */
package io.tormera.sdk

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
internal fun PaddedImageContent(resId: Int) {
    val slot = Modifier
        .fillMaxWidth()
        .padding(2.dp)

    Image(
        painter = painterResource(resId),
        contentDescription = null,
        modifier = slot,
        contentScale = ContentScale.Crop
    )
}
