package io.tormera.sdk

import kotlinx.serialization.Serializable

/**
 * skip is private but still serialised; skip and prompt may be null.
 */
@Serializable
data class AdConfig(
    val cpi: Double,
    private val skip: Skip?,
    val prompt: Prompt?,
    val audioMuted: Boolean,
) {
    @Serializable
    data class Skip(
        val countdown: Int,
        val delay: Int,
    )

    @Serializable
    data class Prompt(
        val playback: Boolean,
        val dismiss: Boolean,
    )
}
