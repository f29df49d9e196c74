package io.tormera.sdk

import com.google.gson.annotations.SerializedName as c_2

/**
 * cpi is the only required value. The config block and each of its flags may be null.
 */
data class AdConfigDTO(
    @c_2("cpi") val cpi: Double,
    @c_2("config") val config: ConfigDTO?
) {
    data class ConfigDTO(
        @c_2("skip_enabled") val skipEnabled: Boolean?,
        @c_2("skip_countdown") val skipCountdown: Int?,
        @c_2("skip_delay") val skipDelay: Int?,
        @c_2("prompt_playback") val promptPlayback: Boolean?,
        @c_2("prompt_dismiss") val promptDismiss: Boolean?,
        @c_2("audio_muted") val audioMuted: Boolean?
    )
}
