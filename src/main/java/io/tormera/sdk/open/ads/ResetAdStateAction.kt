package io.tormera.sdk.open.ads

internal class ResetAdStateAction(
    private val activity: AdActivity
): () -> Unit {

    override fun invoke() {
        with(activity) {
            // Resumes playback first, then hides the overlay.
            viewModel.resumeAd()
            viewModel.showLoseRewardDialog.value = false
        }
    }
}
