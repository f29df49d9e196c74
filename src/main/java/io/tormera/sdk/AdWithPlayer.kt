package io.tormera.sdk

/**
 * Pairs an ad with an optional audio player controller.
 */
internal class AdWithPlayer(
    val ad: Advertisement,
    val player: AdPlayer?,
)
