/*
 * Draws an end-of-playback overlay: a translucent full-screen backdrop with an optional app icon,
 * a title, a get button, and then either a delayed close button or a claim-later button.
 * PlaybackCompletionView fades the page in shortly after it is first composed. It chooses sizes
 * and spacing from the tablet and landscape flags, with tablet taking priority over landscape.
 * Whether close or claim-later is shown, and where claim-later goes, depends on isOnline,
 * isRewarded and the device form. CutoutAwareCloseButton keeps its own reveal timer and safe-area
 * padding in remembered state, and the caller controls the timer only through isTimerRunning.
 */
package io.tormera.sdk

import android.graphics.Rect
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

/**
 * Shows a top-end close button only after its timer callback has run. The button's padding comes
 * from a safe-area measurement that is kept in state and redone after each rotation.
 */
@Composable
fun BoxScope.CutoutAwareCloseButton(cutoutHandler: DisplayCutoutHandler, isTimerRunning: Boolean, onClick: () -> Unit) {
    val isTablet = isTablet()
    val configuration = LocalConfiguration.current

    // The previous orientation is compared before it is overwritten. So hasChangedOrientation is
    // true only in the first composition after a rotation, and false again on the next one.
    val lastOrientation = remember { mutableStateOf(configuration.orientation) }
    val hasChangedOrientation = lastOrientation.value != configuration.orientation
    lastOrientation.value = configuration.orientation;

    // Each side gets the same inset, for example Rect(20, 20, 20, 20) on a phone or Rect(30, 30,
    // 30, 30) on a tablet.
    val inset = if (isTablet) 30 else 20
    val box = Rect(inset, inset, inset, inset)

    // The remembered value keeps later measured padding across recompositions. The freshly built
    // box is only the initial value, or the value written back after a rotation.
    val paddingSafeArea = remember { mutableStateOf(box) }

    // Reset the safe area padding after a rotation so it gets measured again
    if (hasChangedOrientation) {
        paddingSafeArea.value = box
    }

    // Nothing in this function sets this back to false, so once the timer callback shows the
    // button it stays visible while this composable remains composed.
    val showCloseButton = remember { mutableStateOf(false) }
    // The timer is remembered once, so start and stop from the effect below always act on the same
    // instance across recompositions.
    val buttonTimer = remember {
        mutableStateOf(
            AdaptiveTimer(4000L) {
                showCloseButton.value = true
            }
        )
    }

    // This effect relaunches each time isTimerRunning flips. true starts the timer and false
    // stops it.
    LaunchedEffect(isTimerRunning) {
        // On the first composition with false, stop is called on a timer that was never started.
        if (isTimerRunning) {
            buttonTimer.value.start()
        } else {
            buttonTimer.value.stop()
        }
    }

    if (showCloseButton.value) {
        // The padding in state is applied directly and also passed as the default for the
        // measurement, so each reported value becomes the starting point for the next measurement.
        val modifier = Modifier.align(Alignment.TopEnd).rectPaddingModifier(paddingSafeArea.value).safePaddingModifier(
            defaultPadding = paddingSafeArea.value,
            cutoutHandler = cutoutHandler,
        ) {
            // The measured padding is written back into state, and the next composition applies it
            // through rectPaddingModifier.
            paddingSafeArea.value = it
        }
        // visible is fixed at true. The fade is tied to this block entering composition, which
        // happens once showCloseButton becomes true.
        VisibilityAnimations.fadeAnimation(
            visible = true,
            durationMillis = 500,
            modifier = modifier,
        ) {
            RippleIconButton(
                modifier = Modifier.testTag("closeButton"),
                onClick = onClick,
                iconResId = R.drawable.close,
            )
        }
    }
}

/**
 * Lays out the completion page and routes the get, claim-later and close actions to the given
 * callbacks. isLoading and showCheckIcon only change how the get button looks.
 */
@Composable
fun PlaybackCompletionView(
    cutoutHandler: DisplayCutoutHandler,
    content: IconState,
    isLoading: Boolean,
    isTimerRunning: Boolean,
    showCheckIcon: Boolean,
    onClose: () -> Unit,
    onClaimLaterClick: () -> Unit,
    onGetClick: () -> Unit
) {
    // The backdrop uses the theme background at 75 percent alpha, so the content behind it stays
    // faintly visible.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background.copy(alpha = 0.75f))
    ) {
        val isTablet = isTablet()
        val isLandscape = isLandscape()
        // pageReady starts false. The effect keyed on Unit runs once per entry into composition
        // and flips it after 100 ms, which starts the 600 ms fade.
        val pageReady = remember { mutableStateOf(false) }

        // Fade the page in shortly after it is first shown
        LaunchedEffect(Unit) {
            delay(100L)
            pageReady.value = true
        }

        VisibilityAnimations.fadeAnimation(
            visible = pageReady.value,
            durationMillis = 600,
        ) {
            Box {
                Column(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // weight(1f) gives this column all height left over by the landscape
                    // claim-later button below it, which pins that button to the bottom of the
                    // outer column.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .padding(if (isTablet) 40.dp else 30.dp),
                        verticalArrangement = Arrangement.spacedBy(
                            when {
                                // Tablet is checked first, so a landscape tablet gets 60.dp, not
                                // 16.dp.
                                isTablet -> 60.dp
                                isLandscape -> 16.dp
                                else -> 40.dp
                            },
                            Alignment.CenterVertically
                        ),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // When the icon is null, no image is drawn and spacing applies only
                        // between the text and the button.
                        content.icon?.let { img ->
                            Image(
                                bitmap = img,
                                contentDescription = "End Screen App Icon",
                                modifier = Modifier.size(
                                    when {
                                        isTablet -> 180.dp
                                        isLandscape -> 100.dp
                                        else -> 110.dp
                                    }
                                )
                                    .clip(RoundedCornerShape(6.dp))
                            )
                        }
                        Text(
                            text = content.text,
                            color = MaterialTheme.colors.onBackground,
                            fontSize = scaledTextSize(
                                when {
                                    // Base sizes are passed through scaledTextSize. Line height
                                    // depends only on tablet versus phone, so landscape and
                                    // portrait phones share 32.sp.
                                    isTablet -> 45.sp
                                    isLandscape -> 25.sp
                                    else -> 26.sp
                                }
                            ),
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            lineHeight = scaledTextSize(if (isTablet) 50.sp else 32.sp),
                            letterSpacing = scaledLetterSpacing()
                        )

                        // The check icon goes in the button's content slot only when showCheckIcon
                        // is true; otherwise null is passed.
                        TypedLargeButton(
                            modifier = Modifier.testTag("getButton"),
                            onClick = onGetClick,
                            loading = isLoading,
                            text = stringResource(R.string.get),
                            type = ButtonType.PRIMARY,
                            content = if (showCheckIcon) CheckIconComposables.checkIconComposable else null
                        )
                    }
                    // Only a phone in landscape with offline, rewarded content places claim-later
                    // here. It gets a fixed 340.dp width and no top padding, so it sits directly
                    // under the weighted column.
                    if (!content.isOnline && content.isRewarded && !isTablet && isLandscape) {
                        CountBadgeButton(
                            modifier = Modifier
                                .testTag("claimLaterLandscapeButton")
                                .align(Alignment.CenterHorizontally)
                                .padding(
                                    start = 20.dp,
                                    top = 0.dp,
                                    end = 20.dp,
                                    bottom = 20.dp
                                )
                                .width(340.dp),
                            onClick = onClaimLaterClick,
                            text = stringResource(id = R.string.claim_reward_online),
                            type = ButtonType.PRIMARY,
                            count = content.badgeCount,
                            pulsing = true
                        )
                    }
                }
                when {
                    // The close button and claim-later are mutually exclusive. Close shows when
                    // content is online or not rewarded, and claim-later shows only when it is offline
                    // and rewarded.
                    content.isOnline || !content.isRewarded -> CutoutAwareCloseButton(
                        cutoutHandler = cutoutHandler,
                        isTimerRunning = isTimerRunning,
                        onClick = onClose,
                    )

                    // On a landscape phone that is offline and rewarded, neither branch matches,
                    // because that case is drawn in the column above.
                    isTablet || !isLandscape -> {
                        // In this branch the content is offline and rewarded, and the device is a
                        // tablet or in portrait. The button is anchored to the bottom center of
                        // the Box with 30.dp padding.
                        val modifier = Modifier
                            .testTag("claimLaterPortraitButton")
                            .align(Alignment.BottomCenter)
                            .padding(30.dp)
                        // Tablets use a fixed 390.dp width, while phones stretch to the full width
                        // inside the padding.
                        CountBadgeButton(
                            modifier = if (isTablet) modifier.width(390.dp) else modifier.fillMaxWidth(),
                            onClick = onClaimLaterClick,
                            text = stringResource(id = R.string.claim_reward_online),
                            type = ButtonType.PRIMARY,
                            count = content.badgeCount,
                            pulsing = true
                        )
                    }
                }
                // AnimationView is declared last in the Box, so it draws above the other layers.
                // It is shifted down 100.dp in landscape and up 50.dp otherwise.
                AnimationView(
                    modifier = Modifier.offset(y = if (isLandscape) 100.dp else (-50).dp)
                )
            }
        }
    }
}
