package io.tormera.sdk

internal class AdShowBehaviour(
    behaviourContext: BehaviourContext,
    logger: Logger
) : BaseBehaviour(behaviourContext, logger) {

    // Read once at construction time
    private val skipEnabled = configProvider.get().claimRewardAutomaticAppsheetEnabled

    private val retryLimitValue = configProvider.get().claimRewardAutomaticAppsheetDelaySeconds

    override fun canSkip(): Boolean = skipEnabled

    override fun getRetryLimit() = retryLimitValue

    override fun pause(action: (PlaybackAction) -> Unit) {
        action(PlaybackAction.PAUSE_AD)
    }

    override fun onShowFinished(e: ShowError?) {
        val ready = isConnected()
        val offReward = offlineReward
        logger.d(ready.toString(), offReward.toString(), e?.type.toString())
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
