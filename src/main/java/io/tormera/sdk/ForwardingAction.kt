package io.tormera.sdk

/**
 * A no-argument function that closes the view model with a fixed Dismissable.
 */
internal class ForwardingAction(
    private val viewModel: ClaimRewardViewModel,
    private val dismissable: Dismissable
) : () -> Unit {

    override fun invoke() {
        viewModel.close(dismissable)
    }
}
