/*
 * A no-argument function object bound to one ad activity, so the skip step can be passed around as
 * a plain callback.
 */
package io.tormera.sdk.open.ads

internal class SkipAdAction(
    private val activity: AdActivity
): () -> Unit {

    /**
     * Calls skip on the view model; nothing else changes here.
     */
    override fun invoke() {
        with(activity) {
            viewModel.skip()
        }
    }
}
