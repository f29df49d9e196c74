package io.tormera.sdk

import com.google.gson.annotations.SerializedName as c_2

/**
 * All fields are nullable and mutable, so an instance can hold a partial bid.
 */
internal data class AuctionDto(
    @c_2("bid_cpi")
    var bidCpi: Double?,
    @c_2("bid_cpm")
    var bidCpm: Int?,
    @c_2("platform")
    var platform: String?
)
