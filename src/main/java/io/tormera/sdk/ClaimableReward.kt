/*
 * Records one reward with its ad, click source and time; only claimed can change after
 * construction.
 */
package io.tormera.sdk

import java.io.Serializable

internal data class ClaimableReward(
    val rewardId: String,
    val adType: AdType,
    var claimed: Boolean,
    val timestamp: Long,
    val advertising: Advertisement,
    val clickSource: ClickSource?,
) : Serializable {
    companion object
}
