/*
 * Shows a loaded bitmap, centred with rounded corners, or a bundled reward drawable when the
 * bitmap is null, sized by device class and orientation.
 */
package io.tormera.sdk

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
internal fun DynamicImage(image: ImageBitmap?) {
    val isTablet = isTablet()
    val isLandscape = isLandscape()

    // Tablets get 180 dp in either orientation, while phones get 80 dp in landscape and 100 dp in
    // portrait.
    val modifier = if (isLandscape) {
        if (isTablet) Modifier.size(180.dp) else Modifier.size(80.dp)
    } else {
        if (isTablet) Modifier.size(180.dp) else Modifier.size(100.dp)
    }

    if (image != null) {
        // The padding comes after the size, so it sits inside the fixed box and shrinks the image
        // area. For example, a 100 dp portrait phone box with 5 dp top and 10 dp bottom padding
        // leaves 85 dp of height.
        Box(
            modifier = modifier.padding(0.dp, if (isLandscape) 0.dp else 5.dp, 0.dp, if (isLandscape) 5.dp else 10.dp)
        ) {
            Image(
                bitmap = image,
                contentDescription = "Loaded Dynamic Image",
                modifier = Modifier.align(Alignment.Center).clip(RoundedCornerShape(6.dp))
            )
        }
    } else {
        // The fallback drawable uses only the size modifier, with no padding or clipping.
        Image(
            painter = painterResource(R.drawable.reward),
            contentDescription = "Default Dynamic Image",
            modifier = modifier
        )
    }
}
