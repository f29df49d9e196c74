/*
 * Null passes through both ways, and an array round-trips: ["a","b"] is stored as the text
 * ["a","b"] and read back as the same array.
 */
package io.tormera.sdk

import com.google.gson.Gson

/**
 * Keeps a tracker URL array in one text column as a JSON array, and reads it back.
 */
class StringListConverter {
    private val gson = Gson()

    fun toJson(values: Array<String>?): String? = values?.let(gson::toJson)

    fun fromJson(json: String?): Array<String>? = json?.let { gson.fromJson(it, Array<String>::class.java) }
}
