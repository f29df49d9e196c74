/*
 * Gson model pairing a manifest with its expiry time; each field also parses from a one-letter
 * alternate key.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName
import java.util.Date

internal data class ManifestConfig(
    @SerializedName(value = "expire_at", alternate = ["a"])
    val expireAt: Date,
    @SerializedName(value = "manifest", alternate = ["b"])
    val manifest: ManifestDto
)
