/*
 * Holds ad tracking events for later delivery. Saves are plain calls, while reading suspends, and
 * deleteEvents takes ids so that rows read earlier can be removed once sent. One save takes a
 * whole ShowableAd; the other takes the ad type, advertisement and object id separately.
 */
package io.tormera.sdk

/**
 * The tracking events store: one row per tracking URL of an ad event, read back and deleted once
 * sent, with the Disposable and EventObservable contracts.
 */
internal interface AdEventRepository : Disposable, EventObservable {
    fun save(
        event: TrackingEvent,
        adType: AdType,
        advertising: Advertisement,
        objectId: String,
        connectionState: ConnectionState?,
        clickSource: ClickSource?,
    )

    // Connection state and click source default to null.
    fun save(
        event: TrackingEvent,
        ad: ShowableAd,
        connectionState: ConnectionState? = null,
        clickSource: ClickSource? = null,
    )

    /**
     * The stored events.
     */
    suspend fun events(): List<AdvertisingEvent>

    fun deleteEvents(ids: List<String>)
}
