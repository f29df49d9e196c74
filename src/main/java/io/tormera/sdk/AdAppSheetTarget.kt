package io.tormera.sdk

/**
 * The app sheet target of a loaded ad, with no reward id.
 */
internal class AdAppSheetTarget(
    ad: Advertisement
) : AppSheetTarget(ad)
