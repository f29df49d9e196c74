/*
 * A no-argument callback for a get tap. It raises the caller's loading flag and, when the icon
 * state reports online, its check-icon flag. It then asks the view model to handle the install
 * with the activity and DisplayMode.FULLSCREEN. Both flags are MutableState owned by the caller,
 * so whatever reads them sees these writes.
 */
package io.tormera.sdk.open.ads

import androidx.compose.runtime.MutableState
import io.tormera.sdk.DisplayMode
import io.tormera.sdk.IconState

internal class GetClickAction(
    private val iconState: IconState,
    private val activity: AdActivity,
    private val isLoading: MutableState<Boolean>,
    private val showCheckIcon: MutableState<Boolean>
): () -> Unit {

    /**
     * Gated on the icon state's isOnline flag instead of install meta, and requests FULLSCREEN
     * rather than SMALL.
     */
    override fun invoke() {
        isLoading.value = true
        if (iconState.isOnline) {
            showCheckIcon.value = true
        }

        with(activity) {
            viewModel.onInstallClick(
                activity = activity,
                type = DisplayMode.FULLSCREEN
            )
        }
    }
}
