/*
 * Renders the claim-reward sheet: a title, an icon, a message and a pulsing count button, with
 * spacing and widths picked from tablet and landscape checks. A tap is latched in local state and
 * merged with the caller's isViewClicked flag, so repeat taps do nothing while the latch holds.
 * The latch is cleared by a delayed effect that is restarted when the app moves into ON_PAUSE or
 * ON_STOP while clicked, so the button works again after the user leaves and returns.
 */
package io.tormera.sdk

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.delay

@Composable
internal fun BottomSheetView(
    appState: Lifecycle.Event,
    content: ClaimContent,
    isViewClicked: MutableState<Boolean>,
    onClaimButtonClick: () -> Unit
) {
    // The latch is sticky: the assignment below ORs the old value in on every recomposition, so
    // once either source is true it stays true until the effect clears both.
    var isClicked by remember { mutableStateOf(false) }
    isClicked = isViewClicked.value || isClicked

    // Set state to initial after pause
    val wasPausedOrBackgrounded = remember { mutableStateOf(false) }
    // Only pause and stop count as backgrounded; a later ON_START or ON_RESUME makes this false
    // again.
    val isPausedOrBackgrounded = appState in listOf(Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP)

    // The key is true only on the composition where pause begins with the latch set, because
    // wasPausedOrBackgrounded still holds the previous composition's state here. Any change of key
    // cancels the running effect and starts a new one.
    LaunchedEffect(!wasPausedOrBackgrounded.value && isPausedOrBackgrounded && isClicked) {
        // Each restart begins this 1.5-second wait again, and only a run that finishes the wait
        // clears the flags.
        delay(1500L)
        isClicked = false
        isViewClicked.value = false
    }
    // Written after the key is built so the next composition compares against this one's state.
    wasPausedOrBackgrounded.value = isPausedOrBackgrounded
    val isTablet = isTablet()
    val isLandscape = isLandscape()

    Column(
        modifier = Modifier.padding(
            start = 30.dp,
            end = 30.dp,
            top = if (isTablet) 30.dp else 20.dp,
            bottom = if (isLandscape && !isTablet) 20.dp else 30.dp
        ),
        verticalArrangement = Arrangement.spacedBy(if (isTablet) 30.dp else 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        content = {
            Text(
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                text = content.title,
                color = MaterialTheme.colors.onBackground,
                fontSize = scaledTextSize(if (isTablet) 32.sp else 22.sp),
                fontWeight = FontWeight.Normal,
                letterSpacing = scaledLetterSpacing()
            )
            Column(
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                content = {
                    DynamicImage(content.icon)
                }
            )
            Text(
                textAlign = TextAlign.Center,
                text = content.message,
                color = MaterialTheme.colors.onBackground,
                fontSize = scaledTextSize(if (isTablet) 22.sp else 16.sp),
                fontWeight = FontWeight.Normal,
                letterSpacing = scaledLetterSpacing(),
                lineHeight = scaledTextSize(if (isTablet) 28.sp else 20.sp)
            )
            CountBadgeButton(
                modifier = Modifier.align(Alignment.CenterHorizontally).let {
                    // Tablet wins over landscape: a landscape tablet gets 390.dp, a landscape
                    // phone 340.dp, and a portrait phone fills the width.
                    when {
                        isTablet -> it.width(390.dp)
                        isLandscape -> it.width(340.dp)
                        else -> it.fillMaxWidth()
                    }
                }.testTag("claimRewardsButton"),
                onClick = {
                    // Taps are ignored while the click is latched, as on a disabled button.
                    if (isClicked) return@CountBadgeButton
                    isClicked = true
                    onClaimButtonClick()
                },
                text = content.buttonText,
                type = ButtonType.PRIMARY,
                count = content.claimNumber,
                pulsing = true
            )
        }
    )
}
