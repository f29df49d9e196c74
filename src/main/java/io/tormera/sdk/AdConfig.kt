/*
 * Per-ad settings, serializable with kotlinx.serialization together with the nested Skip and
 * Prompt classes. Every field is a val, so a change means a copy.
 */
package io.tormera.sdk

import kotlinx.serialization.Serializable

/**
 * skip and prompt may be null.
 */
@Serializable
data class AdConfig(
    val cpi: Double,
    val skip: Skip?,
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
