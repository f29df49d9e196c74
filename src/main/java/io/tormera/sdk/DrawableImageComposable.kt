/*
 * Wraps a drawable resource id in a callable composable that draws the image at full available
 * width, scaled with Fit, and gives it no content description.
 */
package io.tormera.sdk

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

class DrawableImageComposable(private val resourceId: Int) {
    @Composable
    operator fun invoke() {
        Image(painter = painterResource(id = resourceId), contentDescription = null, modifier = Modifier.fillMaxWidth(), contentScale = ContentScale.Fit)
    }
}
