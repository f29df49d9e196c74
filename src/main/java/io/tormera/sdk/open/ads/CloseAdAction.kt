package io.tormera.sdk.open.ads

internal class CloseAdAction(
    private val activity: AdActivity
): () -> Unit {

    override fun invoke() {
        with(activity) {
            // Clears the buffering flag before resuming playback.
            viewModel.isBuffering.value = false
            viewModel.resumeAd()
        }
    }
}
