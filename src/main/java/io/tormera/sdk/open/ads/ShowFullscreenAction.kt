package io.tormera.sdk.open.ads

import androidx.compose.runtime.MutableState
import io.tormera.sdk.DisplayMode
import io.tormera.sdk.IconState

internal class ShowFullscreenAction(
    private val flags: io.tormera.sdk.IconState,
    private val activity: AdActivity,
    private val isAdVisible: MutableState<Boolean>,
    private val isAppInstalled: MutableState<Boolean>
): () -> Unit {

    /**
     * Gated on the icon state's isOnline flag instead of install meta, and requests FULLSCREEN
     * rather than SMALL.
     */
    override fun invoke() {
        isAdVisible.value = true
        if (flags.isOnline) {
            isAppInstalled.value = true
        }

        with(activity) {
            viewModel.showAd(
                activity = activity,
                type = DisplayMode.FULLSCREEN
            )
        }
    }
}
