/*
 * Routes a tap on the ad's call to action using shared state on the activity's view model; in the
 * click branch the click is reported first, then InstallCheckAction may show the check icon, which
 * it does only when online.
 */
package io.tormera.sdk.open.ads

import androidx.compose.runtime.MutableState
import io.tormera.sdk.ClickSource
import io.tormera.sdk.DisplayMode

internal class CtaClickAction(
    private val activity: AdActivity,
    private val showCheckIcon: MutableState<Boolean>
): () -> Unit {

    override fun invoke() {
        with(activity) {
            val installCheckAction = InstallCheckAction(activity, showCheckIcon)

            // With useAdControls, a tap counts as a CTA click; otherwise it toggles the control overlay.
            when (viewModel.useAdControls) {
                true -> {
                    // A FULLSCREEN view type maps to the end-screen source; every other display
                    // mode counts as a tap during video.
                    val clickSource = when (viewModel.appInstallMeta.value.viewType) {
                        DisplayMode.FULLSCREEN -> {
                            ClickSource.FULLSCREEN_CTA_ENDSCREEN
                        }
                        else -> {
                            ClickSource.FULLSCREEN_CTA_VIDEO
                        }
                    }

                    viewModel.behaviour.onClick(activity, clickSource)
                    installCheckAction.invoke()
                }
                false -> {
                    if (!viewModel.isFinished.value) {
                        viewModel.areControlsVisible.value = !viewModel.areControlsVisible.value
                        // Cancelling the pending hide job before rescheduling keeps an older timer
                        // from hiding controls that were just shown.
                        viewModel.hideControlsJob?.cancel()
                        viewModel.hideControlButtonsDelayed()
                    }
                }
            }
        }
    }
}
