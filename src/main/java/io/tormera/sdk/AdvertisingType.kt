/*
 * Each constant keeps its manifest name in value, for matching against the manifest's string.
 */
package io.tormera.sdk

/**
 * The ad's format under the manifest's name for it; an ad of another format has no type.
 */
enum class AdvertisingType(val value: String) {
    VIDEO("video"),
}
