package io.tormera.sdk

/**
 * A no-argument function that closes the target with a fixed Dismissable.
 */
internal class ForwardingAction(
    private val target: ClaimRewardViewModel,
    private val argument: Dismissable
) : () -> Unit {

    override fun invoke() {
        target.close(argument)
    }
}
