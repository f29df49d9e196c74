/*
 * Every operation suspends and works on whole lists, so callers save, read and remove ads in
 * batches from a coroutine.
 */
package io.tormera.sdk

/**
 * Advertisements are stored and removed in batches. nonOutdatedAds and outdatedAds each return a
 * subset of the stored list. Implementations are Disposable.
 */
internal interface AdvertisingRepository : Disposable {
    suspend fun ads(): List<Advertisement>

    suspend fun nonOutdatedAds(): List<Advertisement>

    suspend fun outdatedAds(): List<Advertisement>

    suspend fun removeAds(ads: List<Advertisement>)

    suspend fun saveAds(ads: List<Advertisement>)
}
