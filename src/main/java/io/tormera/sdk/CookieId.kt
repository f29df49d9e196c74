/*
 * Holds one id, which Gson reads from the JSON key "id" or "a".
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal data class CookieId(
    @SerializedName(value = "id", alternate = ["a"])
    val id: String
)
