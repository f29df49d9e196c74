/*
 * A no-argument callback for an install tap that writes two MutableState flags owned by the caller
 * and then passes the tap to the view model with DisplayMode.SMALL. The online check reads install
 * meta fixed when the action was built, so a later change of connectivity is not seen until a new
 * action is made.
 */
package io.tormera.sdk.open.ads

import androidx.compose.runtime.MutableState
import io.tormera.sdk.AppInstallMeta
import io.tormera.sdk.DisplayMode

internal class InstallClickAction(
    private val installMeta: AppInstallMeta,
    private val activity: AdActivity,
    private val isLoading: MutableState<Boolean>,
    private val showCheckIcon: MutableState<Boolean>
): () -> Unit {

    /**
     * Local flags update before onInstallClick. The install flag is only ever raised, based on the meta
     * captured at construction.
     */
    override fun invoke() {
        isLoading.value = true
        if (installMeta.isOnline) {
            showCheckIcon.value = true
        }

        with(activity) {
            viewModel.onInstallClick(
                activity = activity,
                type = DisplayMode.SMALL
            )
        }
    }
}
