/*
 * Wraps a SettingsReader so it can be passed around as one value.
 */
package io.tormera.sdk

internal class ConfigProviderHolder(
    val configProvider: SettingsReader,
)
