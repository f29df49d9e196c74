/*
 * Data class for one ad, so its equals and hashCode include the var fields isOutdated and asset.
 * An ad changed in place no longer equals copies taken earlier, and it no longer matches hash keys
 * taken earlier.
 */
package io.tormera.sdk

/**
 * isOutdated and asset are var, so an instance is updated in place after creation.
 */
data class Advertisement(
    val adId: String,
    val type: AdvertisingType?,
    val contentType: String,
    val duration: Int,
    val source: AdvertisingSource,
    val tracker: AdvertisingTracker,
    val config: AdConfig,
    val auction: AdvertisingAuction,
    val targetApp: TargetApp,
    val campaignId: String?,
    var isOutdated: Boolean,
    var asset: AssetState
) {

    /**
     * Empty holds no asset, Failed keeps the error, and Loaded keeps the asset path.
     */
    sealed class AssetState {

        object Empty : AssetState()

        /**
         * Failed and Loaded are plain classes compared by identity. Two Loaded states with the
         * same path are unequal, and so are the ads holding them.
         */
        class Failed(val error: Throwable) : AssetState()

        class Loaded(val assetPath: String) : AssetState()

        companion object
    }

    companion object
}
