package io.tormera.sdk

/**
 * Equality compares all four fields, including the audio player controller.
 */
data class ShowableAd(
    val type: AdType,
    override val objectId: String,
    val advertising: Advertisement,
    val player: AudioPlayerController
) : TormeraAd
