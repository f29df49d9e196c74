/*
 * Gson model of a target app, with store_id declared non-null and icon and store_name nullable.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal data class TargetAppDTO(
    @SerializedName("store_id")
    var storeId: String,
    @SerializedName("icon")
    var iconUrl: String?,
    @SerializedName("store_name")
    var storeName: String?
)
