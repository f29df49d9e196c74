/*
 * Draws the claim-reward close button in the top-end corner. It fades in only when the view model
 * allows it and a 500 ms delay has passed. Padding starts at 20 on tablets or 10 otherwise, on
 * every side. safePaddingModifier's onPadding can replace it with another rect, and each
 * orientation change resets it to the default. The button's loading animation runs for
 * closeTimeoutMillis unless the app is paused or stopped. Clicks go through ForwardingAction to
 * the view model and the dismiss listener.
 */
package io.tormera.sdk

import android.graphics.Rect
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.delay

internal object CutoutAwareCloseButtonHost {
    @Composable
    fun BoxScope.CutoutAwareCloseButton(
        viewModel: ClaimRewardViewModel,
        cutoutHandler: DisplayCutoutHandler,
        appState: Lifecycle.Event,
        onClaimRewardCloseListener: Dismissable,
    ) {
        val configuration = LocalConfiguration.current

        val orientationState = remember {
            mutableStateOf(configuration.orientation)
        }

        // Compares against the orientation remembered from the previous composition. The
        // remembered value is then updated, so only the first composition after a rotation sees
        // true.
        val orientationChanged = orientationState.value != configuration.orientation
        orientationState.value = configuration.orientation

        val padding = if (isTablet()) 20 else 10
        val paddingRect = Rect(padding, padding, padding, padding)

        val paddingState = remember {
            mutableStateOf(paddingRect)
        }
        // Throws away any padding reported for the previous orientation and starts again from the
        // default rect.
        if (orientationChanged) {
            paddingState.value = paddingRect
        }

        val delayedVisible =
            remember {
                mutableStateOf(false)
            }

        // The Unit key makes the delay run once each time this enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            delay(500)
            delayedVisible.value = true
        }

        VisibilityAnimations.fadeAnimation(
            visible = viewModel.closeButtonVisible && delayedVisible.value,
            durationMillis = 500,
            modifier =
                Modifier
                    .align(Alignment.TopEnd)
                    .rectPaddingModifier(paddingState.value)
                    .safePaddingModifier(
                        defaultPadding = paddingState.value,
                        cutoutHandler = cutoutHandler,
                        onPadding = { rect: Rect ->
                            paddingState.value = rect
                        },
                    ),
        ) {
            LoadingIconButton(
                modifier =
                    Modifier
                        .testTag("closeClaimRewardScreenButton"),
                iconResId = R.drawable.close,
                durationMillis = viewModel.closeTimeoutMillis,
                delayMillis = 400,
                loading =
                    !listOf(
                        Lifecycle.Event.ON_PAUSE,
                        Lifecycle.Event.ON_STOP,
                    ).contains(appState),
                onClick = ForwardingAction(viewModel, onClaimRewardCloseListener),
            )
        }
    }
}
