package io.tormera.sdk

/**
 * Pairs an ad with its player, if it has one.
 */
internal class AdWithPlayer(
    val ad: Advertisement,
    val player: AdPlayer?,
)
