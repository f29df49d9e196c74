/*
 * Connection kinds, each carrying its lowercase name, for example "wifi".
 */
package io.tormera.sdk

internal enum class ConnectionType {
    ETHERNET,
    WIFI,
    CELLULAR,
    UNKNOWN;

    val lowerName: String = name.lowercase()
}
