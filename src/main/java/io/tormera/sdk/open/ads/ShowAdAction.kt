package io.tormera.sdk.open.ads

internal class ShowAdAction(
   private val activity: AdActivity
): () -> Unit {

    /**
     * Delegates entirely to the view model's claim-later handling.
     */
    override fun invoke() {
        with(activity) {
            viewModel.onClaimLaterClick(activity)
        }
    }
}
