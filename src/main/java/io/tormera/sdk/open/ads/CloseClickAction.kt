/*
 * Handles the ad's close tap: when online it marks the ad claimed and finishes the activity,
 * otherwise it defers to the claim-later flow.
 */
package io.tormera.sdk.open.ads

internal class CloseClickAction(
    private val activity: AdActivity
): () -> Unit {

    override fun invoke() {
        with(activity) {
            viewModel.logger.d("onCloseClick - adId = ${viewModel.adId}")
            val isOnline = viewModel.appInstallMeta.value.isOnline
            if (isOnline) {
                viewModel.isClaimed = true
                finish()
            } else {
                viewModel.onClaimLaterClick(activity)
            }
        }
    }
}
