/*
 * Finishes a claim once the reward's show attempt reports back through onError, with any
 * errorType, null included. The reward is claimed off the main thread, the listener learns its id,
 * and the head of the view model's list is dropped. The screen then either closes or shows what
 * remains. onReady does nothing, so the whole sequence depends on onError being called.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ClaimRewardResultCallback(
    private val viewModel: ClaimRewardViewModel,
    private val reward: ClaimableReward,
    private val dismissable: Dismissable) : ShowCallback {
    override fun onReady() {}
    override fun onError(errorType: ErrorType?) {
        // The claim runs on the IO dispatcher; the listener and screen steps after it run on the
        // main dispatcher.
        CoroutineScope(viewModel.mainDispatcher).launch {
            withContext(viewModel.ioDispatcher) {
                // If claim throws, the coroutine fails here, so the listener is not told and the
                // list is left as it was.
                viewModel.communication.rewardsManager.claim(reward)
            }
            viewModel.logger.d("didClaimReward - claimed = " + reward.rewardId)
            viewModel.logger.d("onUserClaimedReward with: " + reward.rewardId)
            viewModel.communication.listener.onUserClaimedReward(TormeraReward(reward.rewardId))
            if (viewModel.rewards.isNotEmpty()) {
                // The guard keeps an empty list from throwing.
                viewModel.rewards.removeAt(0)
            }
            // While isCleared is set, the screen is neither closed nor moved on.
            if (viewModel.isCleared) return@launch
            if (viewModel.rewards.isEmpty()) {
                viewModel.close(dismissable)
            } else {
                // The same errorType is passed on to the remaining rewards.
                viewModel.showRewards(viewModel.rewards, errorType)
            }
        }
    }
}
