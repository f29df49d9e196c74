package io.tormera.sdk

import java.io.Serializable

internal data class Reward(
    val id: String,
    val adType: AdType,
    var claimed: Boolean,
    val timestamp: Long,
    val advertising: Advertisement,
    val clickSource: ClickSource?,
) : Serializable {
    companion object
}
