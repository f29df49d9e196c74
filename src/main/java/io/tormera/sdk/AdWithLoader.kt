package io.tormera.sdk

/**
 * Pairs an ad with an optional audio player controller.
 */
internal class AdWithLoader(
    val ad: Advertisement,
    val loader: AudioPlayerController?,
)
