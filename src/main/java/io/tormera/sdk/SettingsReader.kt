package io.tormera.sdk

internal class SettingsReader(val storage: AdStorage) {
    fun config(): MetaDTO? = storage.source?.manifest?.meta

    /**
     * Each getter falls back to its default when no manifest config is loaded.
     */
    fun retryCount(): Int = config()?.playbackSkipInterstitialDelaySeconds ?: 5

    fun isEnabled(): Boolean = config()?.playbackInterstitialSkipEnabled ?: true

    fun maxBatchSize(): Int = config()?.playbackSkipRewardedDelaySeconds ?: 5

    fun isTestMode(): Boolean = config()?.playbackSkipRewardedEnabled ?: false
}
