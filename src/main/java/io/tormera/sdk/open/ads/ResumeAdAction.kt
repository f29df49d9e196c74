package io.tormera.sdk.open.ads

internal class ResumeAdAction(
    private val activity: AdActivity
): () -> Unit {

    override fun invoke() {
        with(activity) {
            // Resumes playback first, then hides the lose-reward dialog.
            viewModel.resumeAd()
            viewModel.showLoseRewardDialog.value = false
        }
    }
}
