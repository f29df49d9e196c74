/*
 * Switches the view model's privacy-policy flag back off from a coroutine, as a callable object
 * run with invoke syntax; the write happens on the caller's dispatcher.
 */
package io.tormera.sdk

import kotlinx.coroutines.delay

internal class ClosePrivacyPolicyAfterDelay(private val viewModel: AdViewModel) {
    /**
     * Clears showPrivacyPolicy one second after the call; cancellation during the delay skips the reset.
     */
    suspend operator fun invoke() {
        // reset state after a small delay
        delay(1000)

        viewModel.logger.d("OnCloseHandler - reset .showPrivacyPolicy.value")
        viewModel.showPrivacyPolicy.value = false
    }
}
