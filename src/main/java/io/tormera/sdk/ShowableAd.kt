package io.tormera.sdk

/**
 * Equality compares all four fields, including the player.
 */
internal data class ShowableAd(
    val type: AdType,
    val objectId: String,
    val advertising: Advertisement,
    val player: AdPlayer
)
