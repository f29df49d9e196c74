package io.tormera.sdk.open.ads

import androidx.compose.runtime.MutableState
import io.tormera.sdk.AppInstallMeta
import io.tormera.sdk.DisplayMode

internal class ShowSmallBannerAction(
    private val adState: AppInstallMeta,
    private val activity: AdActivity,
    private val isAdVisible: MutableState<Boolean>,
    private val isAppInstalled: MutableState<Boolean>
): () -> Unit {

    /**
     * Local flags update before showAd. The install flag is only ever raised, based on the meta
     * captured at construction.
     */
    override fun invoke() {
        isAdVisible.value = true
        if (adState.isOnline) {
            isAppInstalled.value = true
        }

        with(activity) {
            viewModel.showAd(
                activity = activity,
                type = DisplayMode.SMALL
            )
        }
    }
}
