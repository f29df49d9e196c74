/*
 * Exception for failures while showing an ad, covering missing initialization, missing media,
 * player errors, forced closes, skips and conflicting screens. Each Type carries a string resource
 * id for a localized description and a beautified name computed once per constant.
 */
package io.tormera.sdk

import android.content.Context

class ShowError(val type: Type, message: String? = null) : Exception(message) {
    enum class Type(private val descriptionId: Int) {
        NOT_INITIALIZED(R.string.show_error_not_initialized),
        NO_AD_AVAILABLE(R.string.show_error_no_ad_available),
        MEDIA_FILE_NOT_FOUND(R.string.show_error_media_file_not_found),
        MEDIA_PLAYER_ERROR(R.string.show_error_media_player_error),
        ERROR_WHILE_SHOWING(R.string.show_error_error_while_showing),
        FORCE_CLOSED_BY_SYSTEM(R.string.show_error_force_closed_by_system),
        FORCE_CLOSED_BY_APPLICATION(R.string.show_error_force_closed_by_application),
        ALREADY_SHOWING(R.string.show_error_already_showing),
        SKIPPED(R.string.show_error_skipped),
        CLAIM_REWARDS_SCREEN_SHOWING(R.string.show_error_claim_reward_screen_showing),
        INTERNAL_ERROR(R.string.show_error_internal_error);

        internal val nameBeautified = beautifyName(name)

        /**
         * The resource is resolved on every call, so the text comes from whichever Context is
         * passed in.
         */
        fun description(context: Context): String = context.resources.getString(descriptionId)
    }
}
