package io.tormera.sdk

/**
 * result keeps the asset's outcome as a Result, either success or failure.
 */
internal data class LocalAsset(
    val id: String,
    val source: String,
    val result: Result<String>,
)
