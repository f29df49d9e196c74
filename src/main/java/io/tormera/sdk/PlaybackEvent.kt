/*
 * Points reached during playback; raw gives the lowercased constant name, such as
 * "first_quartile".
 */
package io.tormera.sdk

enum class PlaybackEvent {
    START,
    FIRST_QUARTILE,
    MIDPOINT,
    THIRD_QUARTILE;

    fun raw(): String = name.lowercase()
}
