/*
 * A no-argument callback bound to one ad activity, which hands that activity to its view model's
 * claim-later handler.
 */
package io.tormera.sdk.open.ads

internal class ClaimLaterAction(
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
