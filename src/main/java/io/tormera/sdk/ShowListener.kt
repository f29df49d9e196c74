/*
 * Callbacks for one ad show; only onShowPlaybackEvent has a default, so implementers may omit it.
 */
package io.tormera.sdk

interface ShowListener {
    fun onShowImpression(impressionId: String)
    fun onUserEarnedReward(reward: TormeraReward)
    fun onShowFailed(error: ShowError)
    fun onShowCompleted()
    fun onShowPlaybackEvent(event: PlaybackEvent) {}
}
