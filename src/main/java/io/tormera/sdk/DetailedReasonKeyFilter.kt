/*
 * Accepts only entries whose key is exactly detailed_reason, whatever the value.
 */
package io.tormera.sdk

internal class DetailedReasonKeyFilter : StringMatcher {
    override fun accepts(key: String, value: String?): Boolean = key == "detailed_reason"
}
