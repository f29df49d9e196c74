/*
 * Exception raised when claiming rewards fails. Its Type maps each cause to a string resource for
 * a localized description and computes a beautified form of the constant name once per constant.
 */
package io.tormera.sdk

import android.content.Context

class ClaimRewardError(val type: Type, message: String? = null) : Exception(message) {
    enum class Type(private val descriptionId: Int) {
        NOT_INITIALIZED(R.string.claim_rewards_error_not_initialized),
        NO_UNCLAIMED_REWARDS(R.string.claim_rewards_error_no_unclaimed_rewards),
        NO_CONNECTION(R.string.claim_rewards_error_no_connection),
        AD_SHOWING(R.string.claim_rewards_error_ad_showing),
        INTERNAL_ERROR(R.string.claim_rewards_error_internal_error),
        FORCE_CLOSED_BY_SYSTEM(R.string.claim_rewards_error_force_closed_by_system),
        FORCE_CLOSED_BY_APPLICATION(R.string.claim_rewards_error_force_closed_by_application);

        internal val nameBeautified = beautifyName(name)

        /**
         * The resource is looked up on every call through the given Context, so the text comes
         * from that Context's resources.
         */
        fun description(context: Context): String = context.resources.getString(descriptionId)
    }
}
