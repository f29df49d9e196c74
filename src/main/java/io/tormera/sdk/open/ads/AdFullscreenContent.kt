/*
 * Builds the fullscreen ad screen as one clickable box that stacks the video, a bottom progress
 * overlay, controls or an overlay, and either an install button or a completion view, all driven
 * by activity.viewModel. The lose-reward dialog and privacy sheet are emitted after the box,
 * outside its click modifier. The caller owns showCheckIcon and isLoading and passes them in; the
 * views read them and the click actions receive them. previousPause carries the last lifecycle
 * event across compositions, so resetAfterPause must be computed before previousPause is
 * overwritten.
 */
package io.tormera.sdk.open.ads

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import io.tormera.sdk.IconState
import io.tormera.sdk.AdControls
import io.tormera.sdk.FullscreenOverlay
import io.tormera.sdk.InstallButton
import io.tormera.sdk.LoseRewardDialog
import io.tormera.sdk.PlaybackCompletionView
import io.tormera.sdk.PrivacyPolicySheet
import io.tormera.sdk.ProgressOverlay
import io.tormera.sdk.VideoSurface
import io.tormera.sdk.isTablet
import io.tormera.sdk.onClickModifier
import io.tormera.sdk.DisplayMode

@Composable
fun AdFullscreenContent(
    activity: AdActivity,
    showCheckIcon: MutableState<Boolean>,
    lifecycleEvent: Lifecycle.Event,
    isLoading: MutableState<Boolean>
) {
    // Taps anywhere on this area go to CtaClickAction, which gets the activity and the shared
    // showCheckIcon state.
    Box(
        modifier = Modifier
            .testTag("adFullscreenArea")
            .onClickModifier(CtaClickAction(activity, showCheckIcon))
    ) {
        // The video is emitted first, so every later child of the outer box is drawn above it.
        Box(modifier = Modifier.fillMaxSize()) {
            VideoSurface(
                modifier = Modifier.align(Alignment.Center),
                viewModel = activity.viewModel,
                lifecycle = lifecycleEvent
            )
        }

        ProgressOverlay(Modifier.align(Alignment.BottomCenter), activity.viewModel)

        // Read once per composition, so both when blocks below branch on the same viewType.
        val state = activity.viewModel.getAppInstallMeta().value

        // The FULLSCREEN view gets no controls or overlay; every other mode gets AdControls when
        // useAdControls is set, otherwise FullscreenOverlay.
        when (state.viewType) {
            DisplayMode.FULLSCREEN -> {}
            else -> if (activity.viewModel.useAdControls) AdControls(activity.viewModel, activity.cutoutHandler)
            else FullscreenOverlay(activity.viewModel, activity.cutoutHandler)
        }

        // Remembered so it survives recompositions; it holds whether the previous composition saw
        // ON_PAUSE or ON_STOP.
        val previousPause = remember { mutableStateOf(false) }

        // True only on the first composition after the activity was paused or stopped while the check icon shows
        val resetAfterPause =
            !previousPause.value && listOf(
                Lifecycle.Event.ON_PAUSE,
                Lifecycle.Event.ON_STOP
            ).contains(lifecycleEvent) && showCheckIcon.value

        // The effect restarts whenever resetAfterPause flips. The block is remembered per
        // showCheckIcon, so recompositions reuse one instance instead of handing LaunchedEffect a
        // new lambda each time.
        LaunchedEffect(resetAfterPause, remember<suspend CoroutineScope.() -> Unit>(showCheckIcon) { { resetStateAfterDelay(showCheckIcon) } })

        // Example: with the check icon shown, the event goes from ON_RESUME to ON_PAUSE, so
        // resetAfterPause is true on that composition, then this sets previousPause to true and
        // the next ON_PAUSE composition yields false.
        previousPause.value = listOf(
            Lifecycle.Event.ON_PAUSE,
            Lifecycle.Event.ON_STOP
        ).contains(lifecycleEvent)

        // SMALL is the playback and FULLSCREEN the end screen (AdViewModel.updateUiState).
        when (state.viewType) {
            DisplayMode.SMALL -> {
                // Tablets get larger padding, for example 30dp horizontal and 50dp vertical
                // instead of 10dp and 30dp.
                val tablet = isTablet()
                // The spinner shows only when isLoading is set and the meta reports offline;
                // isLoading true while online gives a non-loading button.
                InstallButton(
                    modifier = Modifier
                        .padding(
                            horizontal = if (tablet) 30.dp else 10.dp,
                            vertical = if (tablet) 50.dp else 30.dp
                        )
                        .background(
                            color = MaterialTheme.colors.onBackground.copy(alpha = 0.4f),
                            shape = RoundedCornerShape(6.dp)
                        )
                        .padding(if (tablet) 20.dp else 10.dp)
                        .align(Alignment.BottomEnd),
                    icon = state.iconBitmap,
                    showCheckIcon = showCheckIcon.value,
                    loading = isLoading.value && !state.isOnline,
                    onClick = InstallClickAction(state, activity, isLoading, showCheckIcon)
                )
            }

            DisplayMode.FULLSCREEN -> {
                // Copies the meta fields the completion view needs, with unclaimedRewards shown as
                // the badge count.
                val iconState = IconState(
                    isOnline = state.isOnline,
                    isRewarded = state.isRewarded,
                    text = state.name,
                    icon = state.iconBitmap,
                    badgeCount = state.unclaimedRewards
                )

                // previousPause has already been updated above, so the close button's timer runs
                // only while the current lifecycle event is neither ON_PAUSE nor ON_STOP.
                PlaybackCompletionView(
                    cutoutHandler = activity.cutoutHandler,
                    content = iconState,
                    showCheckIcon = showCheckIcon.value,
                    isTimerRunning = !previousPause.value,
                    isLoading = isLoading.value && !iconState.isOnline,
                    onClose = CloseClickAction(activity),
                    onClaimLaterClick = ClaimLaterAction(activity),
                    onGetClick = GetClickAction(iconState, activity, isLoading, showCheckIcon)
                )
            }

            else -> {}
        }
    }

    // Emitted after the box, so the dialog is not part of the area that routes taps to
    // CtaClickAction.
    if (activity.viewModel.showLoseRewardDialog.value)
        LoseRewardDialog(SkipAdAction(activity), ResumeAdAction(activity))

    // The sheet gets one action that opens the browser and one that closes the sheet.
    if (activity.viewModel.showPrivacyPolicy.value)
        PrivacyPolicySheet(OpenBrowserAction(activity), ClosePrivacyPolicyAction(activity))
}
