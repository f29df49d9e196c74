/*
 * Error codes with a sentence-case label, e.g. DATA_SERIALIZATION_FAILED gives "Data serialization
 * failed".
 */
package io.tormera.sdk

import java.util.Locale

internal enum class ErrorCode {
    INPUT_DATA_NULL_OR_ZERO_LENGTH,
    DATA_SERIALIZATION_FAILED;

    fun toDisplayString(): String {
        val spaced = name.replace("_", " ")
        return spaced[0] + spaced.substring(1).lowercase(Locale.ROOT)
    }
}
