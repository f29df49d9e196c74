package io.tormera.sdk

/**
 * Pairs an ad with an optional audio player controller.
 */
class AdWithLoader(
    val ad: Advertisement,
    val loader: AudioPlayerController?,
)
