/*
 * Stores any value, null included, as Gson JSON under key.storageName, applied asynchronously.
 */
package io.tormera.sdk

import android.content.SharedPreferences
import com.google.gson.Gson

internal fun SharedPreferences.saveJson(key: StorageKey, o: Any?) {
    edit().putString(key.storageName, Gson().toJson(o)).apply()
}
