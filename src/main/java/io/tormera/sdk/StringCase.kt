/*
 * Lowercases without regard to locale: under a Turkish default locale a plain lowercase turns
 * "INIT" into dotless i's, while ROOT gives "init".
 */
package io.tormera.sdk

import java.util.Locale

/**
 * Uses Locale.ROOT so the result does not depend on the device locale. For example, "TITLE" always
 * becomes "title".
 */
inline fun String.lowercaseRoot(): String {
    return this.lowercase(Locale.ROOT)
}

/**
 * An enum constant's name as analytics reports it: "INVALID_API_KEY" becomes "invalid_api_key".
 */
internal fun beautifyName(name: String): String = name.lowercaseRoot()
