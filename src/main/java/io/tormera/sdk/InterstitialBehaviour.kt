/*
 * Applies interstitial rules on top of BaseBehaviour. Its skip settings come from the interstitial
 * config, and a skip ends playback instead of pausing it. Finishing calls release first and only
 * then reports either the error or completion.
 */
package io.tormera.sdk

internal class InterstitialBehaviour(
    behaviourContext: BehaviourContext,
    logger: Logger,
) : BaseBehaviour(behaviourContext, logger) {
    /**
     * Read once at construction; later config changes are not seen.
     */
    private val skippable: Boolean = configProvider.isInterstitialSkipEnabled()
    private val skipOffset: Int = configProvider.interstitialSkipDelaySeconds()

    /**
     * Release comes first. A null error counts as normal completion.
     */
    override fun onShowFinished(error: ShowError?) {
        release()
        error?.let { it.handleShowError() }
            ?: listener.onShowCompleted()
    }

    override fun performSkip(onSkip: (PlaybackAction) -> Unit) {
        // Skipping jumps to completion.
        onSkip.invoke(PlaybackAction.SKIP_TO_COMPLETION)
    }

    override fun getSkipOffset(): Int = skipOffset
    override fun isSkippable(): Boolean = skippable
}
