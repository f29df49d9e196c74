/*
 * Gson wrapper reading a value of type T from the JSON field global.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

@Suppress("DataClassDefinition")
data class GlobalConfigDTO<T>(
    @SerializedName("global")
    var global: T? = null,
)
