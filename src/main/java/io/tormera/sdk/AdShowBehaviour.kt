package io.tormera.sdk

internal class AdShowBehaviour(
    behaviourContext: BehaviourContext,
    logger: Logger
) : BaseBehaviour(behaviourContext, logger) {

    // Read once at construction time: the rewarded skip settings (playback_skip_enabled and
    // playback_skip_delay).
    private val skipEnabled = configProvider.isRewardedSkipEnabled()

    private val retryLimitValue = configProvider.rewardedSkipDelaySeconds()

    override fun isSkippable(): Boolean = skipEnabled

    override fun getSkipOffset() = retryLimitValue

    override fun performSkip(action: (PlaybackAction) -> Unit) {
        action(PlaybackAction.PAUSE_AD)
    }

    override fun onShowFinished(e: ShowError?) {
        val ready = isConnected()
        val offReward = offlineReward
        logger.d("$ready, $offReward, ${e?.type}")
        val showError = e
        // On an error, onShowCompleted is not called and no reward is granted.
        if (showError != null) {
            handleShowError(showError)
        } else {
            if (wasCompleted) {
                // A reward is granted only for a completed playback; one is created if none is
                // stored.
                val offlineReward = offlineReward ?: createOfflineReward()
                listener.onUserEarnedReward(TormeraReward(offlineReward.rewardId))
            }
            listener.onShowCompleted()
        }
    }
}
