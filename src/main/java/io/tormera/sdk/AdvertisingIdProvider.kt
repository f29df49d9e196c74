/*
 * Reads the device's advertising ID through Google Play services, returning an empty string when
 * the ID is null or the lookup throws.
 */
package io.tormera.sdk

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

internal class AdvertisingIdProvider(private val context: Context) : AdvertisingId {

    override fun getAdvertisingId(): String = try {
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
        adInfo.id.orEmpty()
    } catch (ignored: Exception) {
        ""
    }
}
