package io.tormera.sdk

import kotlinx.coroutines.delay

internal class ClosePolicyDelayedCoroutine(private val owner: AdViewModel) {
    /**
     * Clears showPrivacyPolicy one second after the call; cancellation during the delay skips the reset.
     */
    suspend operator fun invoke() {
        // reset state after a small delay
        delay(1000)

        owner.logger.d("OnCloseHandler - reset .showPrivacyPolicy.value")
        owner.showPrivacyPolicy.value = false
    }
}
