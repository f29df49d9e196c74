package io.tormera.sdk

/**
 * Pairs an event id with its ad. The ad is passed up to RewardClickSource.
 */
internal class AdRelatedEvent(
    val id: String,
    ad: Advertisement
) : RewardClickSource(ad)
