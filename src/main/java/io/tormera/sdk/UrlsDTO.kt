/*
 * Holds three quality variants of a URL, read from the JSON keys high, med and low.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

data class UrlsDTO(
    @SerializedName("high") var high: String?,
    @SerializedName("med") var medium: String?,
    @SerializedName("low") var low: String?,
)
