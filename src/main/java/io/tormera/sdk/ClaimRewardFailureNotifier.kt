/*
 * Tells the listener of a failure, passing a new error with only the stored type.
 */
package io.tormera.sdk

internal class ClaimRewardFailureNotifier(
    private val listener: ClaimRewardsListener,
    private val error: ClaimRewardError,
) {

    fun notifyFailure() {
        listener.onRewardScreenFailed(ClaimRewardError(type = error.type))
    }
}
