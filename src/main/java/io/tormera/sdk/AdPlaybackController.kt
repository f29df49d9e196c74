package io.tormera.sdk

/**
 * The analytics events store. This is also a Disposable and an EventObservable, so the same object is
 * released through dispose().
 */
internal interface AdPlaybackController : Disposable, EventObservable {
    fun configure(adType: AdType)

    // adType and connectionState default to null.
    fun play(event: AnalyticEventMeta, adType: AdType? = null, connectionState: ConnectionState? = null)

    // Connection state and click source default to null.
    fun playRequest(
        event: AnalyticEventMeta,
        ad: ShowableAd,
        connectionState: ConnectionState? = null,
        clickSource: ClickSource? = null,
    )

    // An event for a shown ad, as AdActivity records it.
    fun play(event: AnalyticEventMeta, ad: ShowableAd) = playRequest(event, ad)

    fun release()

    fun reset()

    fun removeIds(ids: List<String>)

    /**
     * Suspend function: the list arrives through the continuation.
     */
    suspend fun fetchItems(): List<AnalyticEvent>

    // connectionState and clickSource default to null.
    fun playItem(
        event: AnalyticEventMeta,
        adType: AdType?,
        advertisement: Advertisement?,
        objectId: String?,
        connectionState: ConnectionState? = null,
        clickSource: ClickSource? = null,
    )
}
