/*
 * Holds a Gson instance with a custom adapter for asset states.
 */
package io.tormera.sdk

import com.google.gson.GsonBuilder

class JsonConverter {
    @JvmField val gson = GsonBuilder()
        .registerTypeAdapter(Advertisement.AssetState::class.java, AssetTypeAdapter())
        .create()
}
