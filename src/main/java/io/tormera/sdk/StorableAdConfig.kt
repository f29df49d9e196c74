package io.tormera.sdk

/**
 * cpi and audioMuted are always set; skip and prompt may be null.
 */
data class StorableAdConfig(
    val cpi: Double,
    val skip: AdSkip?,
    val prompt: StorableAdPrompt?,
    val audioMuted: Boolean
)
