/*
 * A no-argument callback bound to one ad activity that closes its privacy policy view and then
 * lets the ad resume.
 */
package io.tormera.sdk.open.ads

internal class ClosePrivacyPolicyAction(
    private val activity: AdActivity
): () -> Unit {

    override fun invoke() {
        with(activity) {
            // Clears the showPrivacyPolicy flag before resuming playback.
            viewModel.showPrivacyPolicy.value = false
            viewModel.resumeAd()
        }
    }
}
