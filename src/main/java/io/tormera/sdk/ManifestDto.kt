/*
 * Holds the manifest that Gson deserializes: metadata, a config with ad, cache and optional
 * tracker settings, and an optional list of ads. Equality, hashing and the string form are built
 * from every field in turn, here and in the nested config.
 */
package io.tormera.sdk

import com.google.gson.annotations.SerializedName

internal class ManifestDto {
    /**
     * Gson fills lateinit fields reflectively; if the JSON lacks this key the field stays unset,
     * and reading it, even from equals, hashCode or toString, throws
     * UninitializedPropertyAccessException.
     */
    @SerializedName("meta")
    lateinit var meta: MetaDTO

    @SerializedName("config")
    lateinit var config: ConfigDto

    @SerializedName("ads")
    var ads: List<AdDTO>? = null

    class ConfigDto {
        @SerializedName("ads")
        lateinit var ads: GlobalConfigDTO<AdConfigDTO.ConfigDTO>

        @SerializedName("cache")
        lateinit var cache: GlobalConfigDTO<CacheConfigDTO>

        @SerializedName("tracker")
        var tracker: TrackerConfigDto? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ConfigDto) return false

            if (ads != other.ads) return false
            if (cache != other.cache) return false
            if (tracker != other.tracker) return false

            return true
        }

        override fun hashCode(): Int {
            var result = ads.hashCode()
            result = 31 * result + cache.hashCode()
            // A missing tracker hashes as zero, matching the null-tolerant comparison in equals.
            result = 31 * result + (tracker?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ConfigDTO(ads=$ads, cache=$cache, tracker=$tracker)"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ManifestDto) return false

        if (meta != other.meta) return false
        if (config != other.config) return false
        if (ads != other.ads) return false

        return true
    }

    override fun hashCode(): Int {
        var result = meta.hashCode()
        result = 31 * result + config.hashCode()
        result = 31 * result + (ads?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ManifestDTO(meta=$meta, config=$config, ads=$ads)"
    }
}
