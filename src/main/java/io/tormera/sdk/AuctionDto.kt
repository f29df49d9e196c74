/*
 * Gson-mapped auction bid with CPI, CPM and platform; each field is nullable, so it may be absent.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal data class AuctionDto(
    @SerializedName("bid_cpi")
    var bidCpi: Double?,
    @SerializedName("bid_cpm")
    var bidCpm: Int?,
    @SerializedName("platform")
    var platform: String?
)
