/*
 * Reads the device's Settings.Secure ANDROID_ID from the context's content resolver on each
 * access.
 */
package io.tormera.sdk

import android.content.Context
import android.provider.Settings

internal class AndroidIdProvider(private val context: Context) {
    val androidId: String
        get() = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
}
