/*
 * Records analytics events, from bare attempt markers to events tied to an ad, and hands stored
 * events back for sending. The three save overloads differ in how much ad detail they take, from
 * an optional ad type alone to a whole ShowableAd.
 */
package io.tormera.sdk

/**
 * The analytics events store. This is also a Disposable and an EventObservable, so the same object is
 * released through dispose().
 */
internal interface AnalyticEventRepository : Disposable, EventObservable {
    fun recordShowAttempt(adType: AdType)

    // adType and connectionState default to null.
    fun save(event: AnalyticEventMeta, adType: AdType? = null, connectionState: ConnectionState? = null)

    // Connection state and click source default to null.
    fun save(
        event: AnalyticEventMeta,
        ad: ShowableAd,
        connectionState: ConnectionState? = null,
        clickSource: ClickSource? = null,
    )

    fun recordInitializeAttempt()

    fun recordClaimRewardAttempt()

    fun deleteEvents(ids: List<String>)

    /**
     * Suspends, unlike the saves, so reading stored events runs in a coroutine.
     */
    suspend fun fetchItems(): List<AnalyticEvent>

    // connectionState and clickSource default to null.
    fun save(
        event: AnalyticEventMeta,
        adType: AdType?,
        advertisement: Advertisement?,
        objectId: String?,
        connectionState: ConnectionState? = null,
        clickSource: ClickSource? = null,
    )
}
