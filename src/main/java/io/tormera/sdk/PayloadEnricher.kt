/*
 * Builds the flat string map that goes with an event. It starts from SDK, connection and manifest
 * fields, then adds device info, and then adds any optional ad and event fields that are not null.
 */
package io.tormera.sdk

import android.content.Context

internal data class PayloadEnricher(
    private val monitor: NetworkMonitor,
    private val storage: ManifestStore,
    private val sdkVersion: String,
) {

    fun buildPayload(
        context: Context,
        eventObjectType: AdType? = null,
        advertisement: Advertisement? = null,
        eventObjectId: String? = null,
        sourceOverride: ConnectionState? = null,
        clickSource: ClickSource? = null,
        timestamp: String,
    ): MutableMap<String, String> {
        // With no manifest, every manifest field becomes "" and test mode is false.
        val data = storage.manifestConfig?.manifest
        val manifestData = data?.meta
        val isTestMode = manifestData?.testModeEnabled ?: false
        // An explicit override wins. Otherwise a connected monitor gives "online", the enum name
        // in lowercase.
        val source =
            sourceOverride ?: if (monitor.state.connected) ConnectionState.ONLINE else ConnectionState.OFFLINE

        // Device info is added after the base keys, so a key with the same name from DeviceInfo
        // replaces the base value.
        val payload = mutableMapOf(
            "sdk_version" to sdkVersion,
            "timestamp" to timestamp,
            "has_connection" to monitor.state.connected.toString(),
            "source" to source.name.lowercase(),
            "is_test_mode" to isTestMode.toString(),
            "country" to (manifestData?.region ?: ""),
            "app_id" to (manifestData?.appId ?: ""),
            "bundle_id" to (manifestData?.bundleId ?: ""),
            "app_name" to (manifestData?.title ?: ""),
            "user_agent" to (manifestData?.userAgent ?: ""),
            "publisher_id" to (manifestData?.publisherId ?: ""),
        ).also { rememberedPayload ->
            rememberedPayload.putAll(DeviceInfo.getDeviceInfo(context))
        }

        // campaign_id is "" when an ad is given without a campaignId, and is omitted when there
        // is no ad.
        mapOf(
            "ad_id" to advertisement?.adId,
            "ad_format" to advertisement?.type?.let {
                // The type's manifest name, such as "video".
                it.value
            },
            "campaign_id" to if (advertisement != null) advertisement.campaignId.orEmpty() else null,
        ).forEach { (key, value) ->
            value?.let { payload[key] = it }
        }

        // Null values are skipped, so omitted arguments leave their keys out instead of adding "".
        // Enum values are sent as their lowercase constant names.
        mapOf(
            "ad_type" to eventObjectType?.name?.lowercase(),
            "event_object_id" to eventObjectId,
            "ui_click_source" to clickSource?.name?.lowercase(),
        ).forEach { (key, value) ->
            value?.let { payload[key] = it }
        }
        return payload
    }
}
