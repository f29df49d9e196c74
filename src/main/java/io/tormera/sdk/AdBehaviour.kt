/*
 * Contract the ad screen drives. It asks whether and when a close is allowed and reports
 * completion and clicks together with the activity involved. It learns through performSkip's
 * callback what a close does, and it ends the show through onShowFinished.
 */
package io.tormera.sdk

import android.app.Activity

/**
 * What the ad screen asks of the shown ad's behaviour: InterstitialBehaviour for interstitials and
 * RewardedBehaviour for rewarded ads, both over BaseBehaviour.
 */
internal interface AdBehaviour {
    fun isSkippable(): Boolean

    // Seconds before the ad can be closed.
    fun getSkipOffset(): Int

    fun onCompletion(activity: Activity)

    fun onClick(activity: Activity, clickSource: ClickSource)

    fun closeWithClick(activity: Activity, clickSource: ClickSource)

    // Once the video plays, a reward is kept for the user while they are offline.
    fun observeNetworkState()

    // Tells the screen what a close request does: skip to completion, or pause the ad.
    fun performSkip(onSkip: (PlaybackAction) -> Unit)

    // A null error counts as a normal end of the show.
    fun onShowFinished(error: ShowError?)

    fun release()
}
