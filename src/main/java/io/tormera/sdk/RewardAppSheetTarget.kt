package io.tormera.sdk

/**
 * Pairs a reward id with its ad. The ad is passed up to AppSheetTarget.
 */
internal class RewardAppSheetTarget(
    val id: String,
    ad: Advertisement
) : AppSheetTarget(ad)
