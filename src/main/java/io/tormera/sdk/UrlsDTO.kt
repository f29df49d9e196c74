package io.tormera.sdk

import com.google.gson.annotations.SerializedName as JsonName

/**
 * The JSON name "med" maps to medium. Any quality URL may be absent.
 */
data class UrlsDTO(
    @JsonName("high") var high: String?,
    @JsonName("med") var medium: String?,
    @JsonName("low") var low: String?,
)
