/*
 * Converts Advertisement.AssetState to and from a JSON object tagged by a "type" field. Empty is
 * written as Missing, Failed as Failed with its error nested as JSON, and Loaded as Fetched with
 * its asset path. Deserialize reverses the same mapping.
 */
package io.tormera.sdk

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class AssetTypeAdapter : JsonDeserializer<Advertisement.AssetState>,
    JsonSerializer<Advertisement.AssetState> {

    companion object {
        private const val TYPE = "type"
        private const val MISSING = "Missing"
        private const val FAILED = "Failed"
        private const val FETCHED = "Fetched"
        private const val ASSET_PATH = "assetPath"
        private const val ERROR = "error"
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Advertisement.AssetState {
        // The element must be a non-null JSON object, and a missing "type" field makes asString
        // fail on null.
        val jsonObject = json!!.asJsonObject
        val type: String? = jsonObject[TYPE].asString

        // Any tag other than the three known ones raises JsonParseException instead of falling
        // back to a default state.
        return when (type) {
            MISSING -> Advertisement.AssetState.Empty
            FAILED -> {
                // The error is rebuilt through the deserialization context, which must be non-null
                // here.
                val error = context!!.deserialize<Throwable>(jsonObject[ERROR], Throwable::class.java)
                Advertisement.AssetState.Failed(error)
            }

            FETCHED -> {
                val assetPath = jsonObject[ASSET_PATH].asString
                Advertisement.AssetState.Loaded(assetPath)
            }

            else -> throw JsonParseException("Unknown asset type")
        }
    }

    override fun serialize(
        assetState: Advertisement.AssetState?,
        type: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val jsonObject = JsonObject()
        when (assetState) {
            is Advertisement.AssetState.Empty -> {
                jsonObject.addProperty(TYPE, MISSING)
            }

            is Advertisement.AssetState.Failed -> {
                jsonObject.addProperty(TYPE, FAILED)
                jsonObject.add(
                    ERROR,
                    JsonParser.parseString(Gson().toJson(assetState.error))
                )
            }

            is Advertisement.AssetState.Loaded -> {
                jsonObject.addProperty(TYPE, FETCHED)
                jsonObject.addProperty(ASSET_PATH, assetState.assetPath)
            }

            else -> {}
        }
        return jsonObject
    }
}
