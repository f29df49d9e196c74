/*
 * Persists the SDK's manifest, usage statistics and ad picker usage as JSON strings in
 * SharedPreferences, keyed by StorageKey. All typed getters and setters go through the generic get
 * and set operators. set writes with saveJson. get first moves values found under unrecognised
 * preference names onto missing known keys, then parses the requested key with Gson using that
 * key's valueType. Parse and cast failures are logged and give null instead of throwing.
 */
package io.tormera.sdk

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.util.Date

internal class SharedPreferencesAdStorage(
    private val preferences: SharedPreferences,
    private val logger: Logger
) : AdStorage {
    override fun saveManifest(manifest: ManifestDto) {
        val currentDate = Date()
        // A manifest without a ttl is kept for 3600 seconds; for example, a ttl of 60 sets the
        // expiry 60,000 ms after now.
        val seconds = manifest.meta.ttl ?: 3600
        val expireAt = Date(currentDate.time + seconds * 1000)
        val manifestConfig = ManifestConfig(expireAt = expireAt, manifest = manifest)
        this[StorageKey.MANIFEST_STORAGE_KEY] = manifestConfig
    }

    override fun getUsageStat(): UsageStat? {
        return this[StorageKey.USAGE_STAT_STORAGE_KEY]
    }

    override fun setUsageStat(value: UsageStat?) {
        this[StorageKey.USAGE_STAT_STORAGE_KEY] = value
    }

    override fun getManifestConfig(): ManifestConfig? =
        this[StorageKey.MANIFEST_STORAGE_KEY]

    /**
     * Falls back to an empty usage set when nothing is stored or parsing fails, so callers never
     * receive null.
     */
    override fun getAdPickerUsage(): AdPickerUsage =
        this[StorageKey.AD_PICKER_STORAGE_KEY] ?: AdPickerUsage(mutableSetOf())

    override fun setAdPickerUsage(value: AdPickerUsage) {
        this[StorageKey.AD_PICKER_STORAGE_KEY] = value
    }


    override operator fun <T> set(key: StorageKey, value: T) {
        preferences.saveJson(key, value)
    }

    @Suppress("UNCHECKED_CAST")
    override operator fun <T> get(key: StorageKey): T? {
        // The migration scan runs on every read before the lookup, so the same call that moves a
        // legacy value can also return it.
        val keys = preferences.all.keys.toList()
        val storageKeys = StorageKey.entries.map { it.storageName }
        val deprecatedKeys = keys.filter { !storageKeys.contains(it) }
        if (deprecatedKeys.isNotEmpty()) {
            logger.debug { "Deprecated shared preferences keys: ${deprecatedKeys.joinToString()}" }

            // Move a value stored under an unknown key to each missing storage key it can be parsed as
            val preferencesKeys = listOf(
                StorageKey.USAGE_STAT_STORAGE_KEY,
                StorageKey.AD_PICKER_STORAGE_KEY,
                StorageKey.MANIFEST_STORAGE_KEY,
                StorageKey.COOKIE_STORAGE_KEY
            )
            // Known keys already present are skipped. For a missing key, each leftover name is
            // tried in turn, and the first one that parses as that key's type is moved.
            for (preferencesKey in preferencesKeys) {
                // Preferences are re-read on each pass because an earlier pass may have added a
                // key and removed a leftover.
                val storedKeys = preferences.all.keys.toList()
                logger.d("Try migrate deprecated keys: ${storedKeys.joinToString()}")
                if (storedKeys.contains(preferencesKey.storageName)) {
                    continue
                }

                // Any stored name outside these four keys counts as a candidate, whether or not
                // StorageKey lists it.
                val unmigratedKeys = storedKeys.filter { !preferencesKeys.map { it.storageName }.contains(it) }
                // When no candidates remain, later keys cannot be filled, so the loop stops.
                if (unmigratedKeys.isEmpty()) {
                    break
                }

                for (unmigratedKey in unmigratedKeys) {
                    val valueType = preferencesKey.valueType
                    val value = try {
                        val json = preferences.getString(unmigratedKey, null)
                        // A non-string value throws ClassCastException, and a missing one gives
                        // null JSON, which Gson returns as null; either way this candidate is
                        // skipped.
                        Gson().fromJson(json, valueType)
                    } catch (e: ClassCastException) {
                        logger.d("Cannot cast $unmigratedKey key to ${valueType.simpleName} type: ${e.message}")
                        null
                    } catch (e: JsonSyntaxException) {
                        logger.d("Cannot parse object $unmigratedKey to json with type ${valueType.simpleName}: ${e.message}")
                        null
                    }

                    if (value == null) {
                        continue
                    }

                    logger.d("Migrate $preferencesKey value: $value")
                    preferences.saveJson(preferencesKey, value)
                    preferences.edit().remove(unmigratedKey).apply()
                    // Only one leftover is moved per key; the others stay for the next key or the
                    // next read.
                    break
                }
            }
        }

        val valueType = key.valueType
        return try {
            val json = preferences.getString(key.storageName, null)
            // A missing key gives null from Gson, and cast or syntax errors are logged and also
            // give null.
            Gson().fromJson(json, valueType)
        } catch (e: ClassCastException) {
            logger.d("Cannot cast object $key to ${valueType.javaClass} type: ${e.message}")
            null
        } catch (e: JsonSyntaxException) {
            logger.d("Cannot parse object $key to json with type ${valueType.javaClass}: ${e.message}")
            null
        } as? T
    }
}
