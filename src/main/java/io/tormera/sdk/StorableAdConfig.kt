/*
 * Holds an ad configuration with fields exposed to Java; skip and prompt may be null.
 */
package io.tormera.sdk

data class StorableAdConfig(
    @JvmField
    val cpi: Double,
    @JvmField
    val skip: StorableAdSkip?,
    @JvmField
    val prompt: StorableAdPrompt?,
    @JvmField
    val audioMuted: Boolean
)
