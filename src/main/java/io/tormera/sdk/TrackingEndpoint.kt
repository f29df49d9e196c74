package io.tormera.sdk

import android.net.Uri
import kotlinx.coroutines.Job

internal interface TrackingEndpoint {

    /**
     *  Method to check if url is tracked url
     *
     *  @param url: String - url to check
     *
     *  @return Boolean (true if url is tracked, false otherwise)
     */
    fun isTrackedUrl(url: String): Boolean

    suspend fun dispatchEvents(events: List<AdvertisingEvent>): Job?

    fun parseParams(objectId: String): Map<String, String>?

    /**
     * Replaces every placeholder key in the url with its value, both as written and URL-encoded.
     */
    fun replaceMacros(url: String, placeholders: Map<String, String>): String =
        replaceMacrosRecursive(url,
                placeholders.keys.toMutableList(),
                placeholders.values.toMutableList()
            )

    @Suppress("UnnecessaryVariable")
    private fun replaceMacrosRecursive(url: String, keys: MutableList<String>, values: MutableList<String>): String {
        if (keys.isEmpty()) {
            return url
        }
        // Takes the first pair from both lists each call; they stay aligned because both come from
        // the same map.
        val key = keys.removeAt( 0)
        val value = values.removeAt(0)
        val encodedMacro = Uri.encode(key)
        val encodedValue = Uri.encode(value)
        // Replaces the raw form first, then the encoded one, e.g. "{a b}" also matches
        // "%7Ba%20b%7D". A value containing a later key is replaced again.
        var modifiedUrl = url.replace(key, value)
        modifiedUrl = modifiedUrl.replace( encodedMacro, encodedValue)
        return replaceMacrosRecursive(modifiedUrl, keys, values)
    }
}
