/*
 * Wraps the ad content in a full-size Material Surface painted with the theme's onBackground
 * color. It passes the activity, the lifecycle event and the shared check-icon and loading states
 * straight through.
 */
package io.tormera.sdk.open.ads

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.lifecycle.Lifecycle

@Composable
fun AdFullscreenSurface(
    activity: AdActivity,
    showCheckIcon: MutableState<Boolean>,
    lifecycleEvent: Lifecycle.Event,
    isLoading: MutableState<Boolean>
) {
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.onBackground) {
        AdFullscreenContent(activity, showCheckIcon, lifecycleEvent, isLoading)
    }
}
