package io.tormera.sdk

import java.util.Locale

/**
 * Uses Locale.ROOT so the result does not depend on the device locale. For example, "TITLE" always
 * becomes "title".
 */
inline fun String.lowercaseRoot(): String {
    return this.lowercase(Locale.ROOT)
}
