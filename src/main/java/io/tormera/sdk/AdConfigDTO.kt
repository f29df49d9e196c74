/*
 * Holds an ad's configuration as read from JSON by Gson's serialized names: a cpi value and an
 * optional block of playback settings.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

data class AdConfigDTO(
    @SerializedName("cpi") val cpi: Double,
    @SerializedName("config") val config: ConfigDTO?
) {
    /**
     * Each setting is nullable, so keys absent from the JSON stay null.
     */
    data class ConfigDTO(
        @SerializedName("skip_enabled") val skipEnabled: Boolean?,
        @SerializedName("skip_countdown") val skipCountdown: Int?,
        @SerializedName("skip_delay") val skipDelay: Int?,
        @SerializedName("prompt_playback") val promptPlayback: Boolean?,
        @SerializedName("prompt_dismiss") val promptDismiss: Boolean?,
        @SerializedName("audio_muted") val audioMuted: Boolean?
    )
}
