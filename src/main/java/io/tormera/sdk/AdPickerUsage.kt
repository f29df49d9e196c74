/*
 * Holds a mutable set of selected strings, which Gson reads from the key "selected" or "a".
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal data class AdPickerUsage(
    @SerializedName(value = "selected", alternate = ["a"])
    val selected: MutableSet<String> = mutableSetOf()
)
