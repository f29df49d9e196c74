/*
 * Holds app metadata and remote settings parsed by Gson, with each property bound to its
 * snake_case JSON key through SerializedName. Only appId and appStoreId are declared non-null;
 * every other property defaults to null, leaving callers to pick fallbacks for absent settings.
 * Several keys differ from their property names, e.g. playback_skip_enabled fills
 * playbackSkipRewardedEnabled, so renaming a property keeps the wire format while editing a
 * SerializedName changes it. The external event list is private and read only through
 * analyticsEvents.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

/**
 * analyticsEvents hands back the received list itself, so edits to it change this object, but
 * builds a fresh default list on each call when none was received.
 */
@Suppress("DataClassDefinition")
internal data class MetaDTO(
    @SerializedName("app_id")
    var appId: String,

    @SerializedName("app_store_id")
    var appStoreId: String,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("platform")
    var platform: String? = null,

    @SerializedName("bundle_id")
    var bundleId: String? = null,

    @SerializedName("publisher_id")
    var publisherId: String? = null,

    @SerializedName("publisher_name")
    var publisherName: String? = null,

    @SerializedName("user_agent")
    var userAgent: String? = null,

    @SerializedName("region")
    var region: String? = null,

    @SerializedName("test_mode_enabled")
    var testModeEnabled: Boolean? = null,

    @SerializedName("offline_appsheet_enabled")
    var offlineAppSheetEnabled: Boolean? = null,

    @SerializedName("claim_reward_close_enabled")
    var claimRewardCloseEnabled: Boolean? = null,

    @SerializedName("claim_reward_close_timeout")
    var claimRewardCloseTimeoutSeconds: Int? = null,

    @SerializedName("claim_reward_automatic_appsheet_enabled")
    var claimRewardAutomaticAppsheetEnabled: Boolean? = null,

    @SerializedName("claim_reward_automatic_appsheet_delay")
    var claimRewardAutomaticAppsheetDelaySeconds: Int? = null,

    @SerializedName("playback_skip_interstitial_enabled")
    var playbackInterstitialSkipEnabled: Boolean? = null,

    @SerializedName("playback_skip_interstitial_delay")
    var playbackSkipInterstitialDelaySeconds: Int? = null,

    @SerializedName("playback_skip_enabled")
    var playbackSkipRewardedEnabled: Boolean? = null,

    @SerializedName("playback_skip_delay")
    var playbackSkipRewardedDelaySeconds: Int? = null,

    @SerializedName("is_external_analytics_enabled")
    var isExternalAnalyticsEnabled: Boolean? = null,

    @SerializedName("is_fullscreen_cta_enabled")
    var isFullscreenCTAEnabled: Boolean? = null,

    @SerializedName("is_event_detailed_reason_enabled")
    var isEventDetailedReasonEnabled: Boolean? = null,

    @SerializedName("give_offline_reward_for_app_force_close")
    var giveOfflineRewardForAppForceClose: Boolean? = null,

    @SerializedName("external_analytics_events")
    private var externalAnalyticsEvents: ArrayList<String>? = null,

    @SerializedName("ttl")
    var ttl: Int? = null,
) {
    // Falls back to the default mediation events when none were received.
    val analyticsEvents: ArrayList<String>
        get() = externalAnalyticsEvents
            ?: arrayListOf(
                "mediation_load_attempt",
                "mediation_load_failed",
                "mediation_show_attempt",
                "mediation_ad_revenue"
            )
}
