package io.tormera.sdk

/**
 * Ad Session
 */
internal class AdSession(
    ad: Advertisement
) : RewardClickSource(ad)
