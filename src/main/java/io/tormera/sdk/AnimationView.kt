/*
 * Plays a confetti Lottie animation at 1.5x speed, cropped to the modifier's bounds. It picks the
 * landscape asset when the screen is landscape and gives one long-press haptic shortly after it
 * appears.
 */
package io.tormera.sdk

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import kotlinx.coroutines.delay

@Composable
internal fun AnimationView(modifier: Modifier) {
    // Orientation is read when the composition is created, so landscape loads a different raw
    // resource than portrait.
    val composition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(
            if (isLandscape()) {
                R.raw.confetti_landscape
            } else {
                R.raw.confetti
            },
        ),
    )
    val haptics = LocalHapticFeedback.current
    LaunchedEffect(Unit) {
        // The haptic fires 300 ms after the first composition. Keying on Unit means it fires only
        // once, not on each recomposition.
        delay(300)
        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
    }
    val context = LocalContext.current
    // The value ContextDisposable returns for the captured context is what runs when this view
    // leaves composition.
    DisposableEffect(Unit) {
        ContextDisposable(context)
    }
    LottieAnimation(
        composition = composition, modifier = modifier,
        speed = 1.5f,
        contentScale = ContentScale.Crop,
    )
}
