/*
 * Reads ad skip settings from the stored manifest meta. When any link in that chain is null, it
 * falls back to a 5-second delay for both ad kinds, interstitial skip enabled and rewarded skip
 * disabled.
 */
package io.tormera.sdk

internal class SettingsReader(val storage: AdStorage) {
    fun config(): MetaDTO? = storage.manifestConfig?.manifest?.meta

    fun interstitialSkipDelaySeconds(): Int = config()?.playbackSkipInterstitialDelaySeconds ?: 5

    fun isInterstitialSkipEnabled(): Boolean = config()?.playbackInterstitialSkipEnabled ?: true

    fun rewardedSkipDelaySeconds(): Int = config()?.playbackSkipRewardedDelaySeconds ?: 5

    fun isRewardedSkipEnabled(): Boolean = config()?.playbackSkipRewardedEnabled ?: false
}
