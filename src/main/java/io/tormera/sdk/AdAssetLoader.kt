/*
 * Suspending, so loading runs in a coroutine, and the whole ad list is passed at once.
 */
package io.tormera.sdk

/**
 * Loads the ads' assets; the returned list holds each ad with its asset state.
 */
internal interface AdAssetLoader {
    suspend fun load(ads: List<Advertisement>): List<Advertisement>
}
