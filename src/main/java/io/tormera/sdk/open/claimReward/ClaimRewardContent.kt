/*
 * Builds a rounded-top, translucent panel that holds the claim sheet and a close button, and
 * starts a reward claim on tap. The panel passes taps on only while the view model reports the
 * reward claimable, but the sheet gets the claim action directly. A claim raises the shared
 * pending flag, plays a long-press haptic, then runs claimReward on an IO coroutine.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.Dispatchers
import io.tormera.sdk.ClaimContent
import io.tormera.sdk.CutoutAwareCloseButtonHost.CutoutAwareCloseButton
import io.tormera.sdk.BottomSheetView
import io.tormera.sdk.onClickModifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun AnimatedVisibilityScope.ClaimRewardContent(
    activity: ClaimRewardActivity,
    lifecycleState: Lifecycle.Event,
    content: () -> ClaimContent,
) {
    val haptic = LocalHapticFeedback.current
    // Remembered across recompositions and shared with the sheet, so the sheet sees a pending
    // claim at once; nothing in this file sets it back to false.
    val pendingClaimRequest = remember { mutableStateOf(false) }

    val clickHandler: () -> Unit = {
        pendingClaimRequest.value = true
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        CoroutineScope(Dispatchers.IO).launch {
            activity.viewModel.claimReward(activity, activity)
        }
    }

    // Taps on the whole area only count once the reward can be claimed
    val onClick: () -> Unit = {
        if (activity.viewModel.claimable) {
            clickHandler()
        }
    }

    Box(
        modifier = Modifier
            .testTag("claimFullscreenArea")
            .clip(RoundedCornerShape(
                topStart = 20.dp,
                topEnd = 20.dp,
                bottomStart = 0.dp,
                bottomEnd = 0.dp
            ))
            .background(MaterialTheme.colors.background.copy(alpha = 0.75f))
            .onClickModifier(onClick),
        contentAlignment = Alignment.Center
    ) {
        // content is called on every recomposition of this box rather than once.
        BottomSheetView(
            lifecycleState,
            content(),
            pendingClaimRequest,
            clickHandler
        )

        // Placed after the sheet, so the Box draws it on top.
        CutoutAwareCloseButton(
            activity.viewModel,
            activity.cutoutHandler,
            lifecycleState,
            activity
        )
    }
}
