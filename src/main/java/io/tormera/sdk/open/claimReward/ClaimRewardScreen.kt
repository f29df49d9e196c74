/*
 * Composes the claim-reward sheet and keeps its flags in step with the view model and the activity
 * lifecycle. A disposable lifecycle observer is given a remembered lifecycle state to keep
 * current. Every new claim state runs VisibilityStateSync on the dialog-shown flag and, unless the
 * state is Ready, starts a delayed hide. Every change of the dialog-shown flag runs
 * VisibilityPlaybackSync with the activity.
 */
package io.tormera.sdk.open.claimReward

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import io.tormera.sdk.VisibilityAnimations
import io.tormera.sdk.ClaimContent
import io.tormera.sdk.ClaimRewardViewModel

/**
 * The claim sheet, sliding in and out with [show]. The automatic app sheet timer runs only while
 * the activity is resumed and the rewards dialog is shown; 3 s in any other state (offline) stop it.
 */
@Composable
internal fun ClaimRewardScreen(
    rewardsDialogShown: MutableState<Boolean>,
    show: MutableTransitionState<Boolean>,
    activity: ClaimRewardActivity,
    lifecycleEvent: Lifecycle.Event,
    dialogContent: ClaimContent,
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // Seeded once from the event passed in, because remember ignores later lifecycleEvent values;
    // the observer effect is handed this state.
    val lifecycleState = remember { mutableStateOf(lifecycleEvent) }
    // Keyed on the owner, so the observer is disposed and registered again only when the lifecycle
    // owner changes.
    DisposableEffect(lifecycleOwner, effect = LifecycleObserverEffect(lifecycleOwner, activity, lifecycleState))

    // Starts from the view model's current state, so the first composition has a value before the
    // flow emits.
    val claimState = activity.viewModel.stateFlow.collectAsState(activity.viewModel.state)
    LaunchedEffect(claimState.value) {
        VisibilityStateSync(claimState, rewardsDialogShown).sync()
        // Restarted for each distinct state value; a newer state cancels a hide still waiting from
        // the previous one.
        if (claimState.value !is ClaimRewardViewModel.ClaimRewardState.Ready) {
            HideAfterDelay(rewardsDialogShown).hide()
        }
    }
    LaunchedEffect(rewardsDialogShown.value) {
        VisibilityPlaybackSync(activity, rewardsDialogShown).sync()
    }

    VisibilityAnimations.slideAnimation(visible = show) {
        ClaimRewardContent(activity, lifecycleEvent) { dialogContent }
    }
}
