/*
 * Exception for initialization failures, with two types. Each type maps to a localized description
 * resolved through a Context and a beautified form of its name.
 */
package io.tormera.sdk

import android.content.Context

class InitError(val type: Type, message: String? = null) : Exception(message) {
    enum class Type(private val descriptionId: Int) {
        INVALID_API_KEY(R.string.init_error_invalid_api_key),
        INTERNAL_ERROR(R.string.init_error_internal_error);

        internal val nameBeautified = beautifyName(name)

        fun description(context: Context): String = context.resources.getString(descriptionId)
    }
}
