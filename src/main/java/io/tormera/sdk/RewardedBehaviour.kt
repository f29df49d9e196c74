/*
 * Applies rewarded rules on top of BaseBehaviour. Skip settings come from the rewarded config, and
 * a skip pauses the ad instead of ending it. A finish without error grants a reward for completed
 * playback, then reports completion.
 */
package io.tormera.sdk

internal class RewardedBehaviour(
    behaviourContext: BehaviourContext,
    logger: Logger
) : BaseBehaviour(behaviourContext, logger) {

    // Read once at construction time: the rewarded skip settings (playback_skip_enabled and
    // playback_skip_delay).
    private val skipEnabled = configProvider.isRewardedSkipEnabled()

    private val skipOffset = configProvider.rewardedSkipDelaySeconds()

    override fun isSkippable(): Boolean = skipEnabled

    override fun getSkipOffset() = skipOffset

    override fun performSkip(onSkip: (PlaybackAction) -> Unit) {
        onSkip(PlaybackAction.PAUSE_AD)
    }

    override fun onShowFinished(error: ShowError?) {
        val ready = isConnected()
        val offReward = offlineReward
        // ready and offReward feed only this log line; the decision below reads offlineReward
        // again.
        logger.d("$ready, $offReward, ${error?.type}")
        // On an error, onShowCompleted is not called and no reward is granted.
        if (error != null) {
            error.handleShowError()
        } else {
            if (wasCompleted) {
                // A reward is granted only for a completed playback; one is created if none is
                // stored.
                val offlineReward = offlineReward ?: createOfflineReward()
                listener.onUserEarnedReward(TormeraReward(offlineReward.rewardId))
            }
            // Runs after onUserEarnedReward when a reward was granted, and also when playback was
            // not completed.
            listener.onShowCompleted()
        }
    }
}
