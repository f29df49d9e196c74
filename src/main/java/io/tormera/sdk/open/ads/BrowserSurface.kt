/*
 * Fills the screen with a white Material Surface and shows the browser content for the activity
 * inside it.
 */
package io.tormera.sdk.open.ads

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun BrowserSurface(activity: BrowserActivity) {
    Surface(modifier = Modifier.fillMaxSize(), color = Color.White) {
        BrowserUrlContent(activity)
    }
}
