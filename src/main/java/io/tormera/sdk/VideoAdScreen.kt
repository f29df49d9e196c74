/*
 * Builds the Compose pieces of the video ad screen, all reading one shared AdViewModel.
 * VideoSurface hosts a SurfaceView bound to the ad player and turns lifecycle pause and resume
 * events into pauseAd and resumeAd calls. It ignores those events while the lose-reward dialog or
 * the privacy sheet is up. ProgressOverlay draws a bar from a ratio derived from the view model.
 * FullscreenOverlay fades AdControls in and out with areControlsVisible. AdControls puts the skip
 * button at the top and the mute and info buttons at the bottom, and pads each row by insets that
 * safePaddingModifier reports into state.
 */
package io.tormera.sdk

import android.graphics.Rect
import android.view.SurfaceView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle

/**
 * Hosts the video surface and forwards lifecycle changes to the view model. update acts only when
 * lifecycle differs from the last event it applied. Example: ON_PAUSE arrives while lastEvent is
 * ON_RESUME, so lastEvent becomes ON_PAUSE and pauseAd runs; a repeated ON_PAUSE then does
 * nothing.
 */
@Composable
@Suppress("FunctionName")
internal fun VideoSurface(
    modifier: Modifier,
    viewModel: AdViewModel,
    lifecycle: Lifecycle.Event
) {
    val context = LocalContext.current
    // The same player goes to the surface callback and to the MediaPlayerHandle below.
    val player = viewModel.adPlayer.createPlayer(context, viewModel)
    // Starts at ON_RESUME, so the first ON_RESUME does nothing; only a change of lifecycle event
    // pauses or resumes the ad.
    val lastEvent = remember { mutableStateOf(Lifecycle.Event.ON_RESUME) }

    // factory builds the SurfaceView once; update runs after it and again whenever lifecycle or
    // any state it reads changes.
    AndroidView(
        modifier = modifier,
        factory = {
            SurfaceView(context).apply {
                // The callback ties the player to this surface.
                holder.addCallback(VideoSurfaceCallback(player, this))
            }
        },
        update = {
            if (viewModel.showLoseRewardDialog.value || viewModel.showPrivacyPolicy.value || lastEvent.value == lifecycle) {
                // lastEvent is left unchanged here, so an event that arrives while the overlay or
                // the privacy sheet is shown is applied once update runs again after those states clear.
                return@AndroidView
            }
            lastEvent.value = lifecycle
            when (lifecycle) {
                Lifecycle.Event.ON_PAUSE -> viewModel.pauseAd()
                Lifecycle.Event.ON_RESUME -> viewModel.resumeAd()
                else -> Unit
            }
        }
    )
    // Keyed on Unit, so this runs once; the returned handle is disposed when VideoSurface leaves
    // the composition.
    DisposableEffect(Unit) {
        MediaPlayerHandle(player)
    }
}

/**
 * Draws a full-width bar whose fill is the value computed by ProgressRatio(viewModel).
 * derivedStateOf recomputes that value when the state it reads changes, and it notifies readers
 * only when the result differs. The transparent background leaves only the filled part visible.
 */
@Composable
@Suppress("FunctionName")
internal fun ProgressOverlay(modifier: Modifier = Modifier, viewModel: AdViewModel) {
    val progress by derivedStateOf(ProgressRatio(viewModel))
    LinearProgressIndicator(
        progress = progress,
        modifier = modifier.fillMaxWidth(),
        color = MaterialTheme.colors.primary,
        backgroundColor = Color.Transparent
    )
}

/**
 * Shows AdControls while areControlsVisible is true, fading them in and out over the 200 ms
 * default of fadeAnimation.
 */
@Composable
@Suppress("FunctionName")
internal fun FullscreenOverlay(
    viewModel: AdViewModel,
    cutoutHandler: DisplayCutoutHandler
) {
    VisibilityAnimations.fadeAnimation(
        viewModel.areControlsVisible.value
    ) {
        AdControls(viewModel, cutoutHandler)
    }
}

/**
 * Lays out a top row holding the skip button and a bottom row holding mute and info. Tablets get
 * larger outer padding and wider button spacing.
 */
@Composable
@Suppress("FunctionName")
internal fun AdControls(
    viewModel: AdViewModel,
    cutoutHandler: DisplayCutoutHandler
) {
    val isTablet = isTablet()
    val configuration = LocalConfiguration.current
    val lastOrientation = remember { mutableStateOf(configuration.orientation) }
    val currentOrientation = configuration.orientation
    // Compare before storing, so this is true only for the first composition after a rotation.
    val hasOrientationChanged = lastOrientation.value != currentOrientation
    lastOrientation.value = currentOrientation

    // An all-zero rect means no inset has been measured yet.
    val defaults = Rect(0, 0, 0, 0)

    // Top and bottom keep separate rects because each row measures its own padding through
    // safePaddingModifier.
    val topRectState = remember { mutableStateOf(defaults) }
    val bottomRectState = remember { mutableStateOf(defaults) }

    // Insets measured for the previous orientation no longer apply
    if (hasOrientationChanged) {
        topRectState.value = defaults
        bottomRectState.value = defaults
    }

    // SpaceBetween pins the first Row to the top of the full-size column and the second to its
    // bottom. The outer padding is 30 by 40 dp on tablets and 20 by 30 dp otherwise.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                horizontal = if (isTablet) 30.dp else 20.dp,
                vertical = if (isTablet) 40.dp else 30.dp
            ),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The skip button shows only once the ad is closeable and fades in over 500 ms.
            VisibilityAnimations.fadeAnimation(
                visible = viewModel.isCloseable.value,
                durationMillis = 500,
                modifier = Modifier
                    .rectPaddingModifier(topRectState.value)
                    .safePaddingModifier(
                        defaultPadding = topRectState.value,
                        cutoutHandler = cutoutHandler,
                        onPadding = { topRectState.value = it }
                    )
            ) {
                // Tapping calls DismissAction(viewModel). The skip button is drawn at 70 percent
                // alpha, stronger than the 40 percent of the bottom buttons.
                RippleIconButton(
                    Modifier
                        .alpha(0.7f)
                        .testTag("skipButton"),
                    onClick = DismissAction(viewModel),
                    iconResId = io.tormera.sdk.R.drawable.skip
                )
            }
        }

        // safePaddingModifier reports the measured rect through onPadding; keeping it in state makes
        // rectPaddingModifier apply it on the next recomposition.
        val bottomPaddingModifier = Modifier
            .rectPaddingModifier(bottomRectState.value)
            .safePaddingModifier(
                defaultPadding = bottomRectState.value,
                cutoutHandler = cutoutHandler,
                onPadding = { bottomRectState.value = it }
            )
        // The bottom buttons are centred, with 20 dp between them on tablets and 5 dp otherwise.
        Row(
            bottomPaddingModifier,
            horizontalArrangement = Arrangement.spacedBy(
                if (isTablet) 20.dp else 5.dp,
                Alignment.CenterHorizontally
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A tap flips isMuted and passes the new value to the player. It then cancels
            // hideControlsJob before calling hideControlButtonsDelayed, so no earlier pending job
            // is left running beside whatever that call schedules. The icon follows isMuted,
            // showing sound_off while muted.
            RippleIconButton(
                Modifier
                    .alpha(0.4f)
                    .testTag("muteButton"),
                onClick = {
                    viewModel.isMuted.value = !viewModel.isMuted.value
                    viewModel.adPlayer.setMuted(viewModel.isMuted.value)
                    viewModel.hideControlsJob?.cancel()
                    viewModel.hideControlButtonsDelayed()
                },
                if (viewModel.isMuted.value) io.tormera.sdk.R.drawable.sound_off else io.tormera.sdk.R.drawable.sound
            )

            // showPrivacyPolicy set to true also makes VideoSurface ignore lifecycle events until it is
            // cleared; the controls are hidden at once, with no timer.
            RippleIconButton(
                Modifier
                    .alpha(0.4f)
                    .testTag("infoButton"),
                onClick = {
                    viewModel.pauseAd()
                    viewModel.showPrivacyPolicy.value = true
                    viewModel.hideControlsJob?.cancel()
                    viewModel.areControlsVisible.value = false
                },
                io.tormera.sdk.R.drawable.info
            )
        }
    }
}
