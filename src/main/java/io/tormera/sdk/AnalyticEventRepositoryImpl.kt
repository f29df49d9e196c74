/*
 * Stores analytics events in a local database and reads them back for delivery. Every save
 * overload funnels into the six-argument save. That save records the call time, then, on a
 * coroutine built from the injected dispatcher, merges enriched ad and device data with the
 * event's own payload. It optionally strips detailed-reason entries, serializes the result with
 * Gson and inserts it. The record methods increment counters in the shared usage-stat store before
 * saving an event that carries the new count. Saves, deletes and clears are fire-and-forget, and
 * fetchItems is the only suspending read.
 */
package io.tormera.sdk

import android.content.Context
import android.os.SystemClock
import com.google.gson.Gson
import io.tormera.sdk.internal.storage.database.StorableAnalyticEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Date
import java.util.UUID

internal class AnalyticEventRepositoryImpl(
    private val initElapsedTime: Long,
    private val context: Context,
    private val database: BaseRepository<StorableAnalyticEvent>,
    private val idProvider: AdIdentifiers,
    private val configProviderHolder: ConfigProviderHolder,
    private val payloadEnricher: PayloadEnricher,
    private val storage: UsageStatStore,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher
) : AnalyticEventRepository {

    /**
     * Clearing runs on a new coroutine, so the database may still hold events when this returns.
     */
    override fun dispose() {
        logger.d()
        CoroutineScope(dispatcher).launch {
            logger.d()
            database.clear()
        }
    }

    override fun observeEvents(changed: () -> Unit): Observation {
        logger.d()
        return database.observe(StorableAnalyticEvent::class.java, changed)
    }

    /**
     * An out-of-memory error while loading every stored row yields an empty list instead of
     * crashing, and stored epoch-millisecond timestamps are rendered as ISO 8601 strings.
     */
    override suspend fun fetchItems(): List<AnalyticEvent> {
        logger.d()
        return try {
            database.getAll()
        } catch (e: OutOfMemoryError) {
            emptyList()
        }.map {
            AnalyticEvent(
                id = it.id,
                name = it.name,
                timestamp = Date(it.timestamp).formatIso8601(),
                payload = it.payload,
                sessionId = it.sessionId,
                cookieId = it.cookieId,
            )
        }
    }

    /**
     * Deletion is launched asynchronously, so the rows may still exist when this returns.
     */
    override fun deleteEvents(ids: List<String>) {
        logger.d(ids.joinToString())
        CoroutineScope(dispatcher).launch {
            logger.d()
            database.deleteMultipleByIds(ids)
        }
    }

    override fun save(event: AnalyticEventMeta, adType: AdType?, connectionState: ConnectionState?) {
        save(event, adType, null, null, connectionState)
    }

    override fun save(
        event: AnalyticEventMeta,
        showableAd: ShowableAd,
        connectionState: ConnectionState?,
        clickSource: ClickSource?
    ) {
        save(
            event,
            showableAd.type,
            showableAd.advertising,
            showableAd.objectId,
            connectionState,
            clickSource
        )
    }

    override fun save(
        event: AnalyticEventMeta,
        adType: AdType?,
        advertisement: Advertisement?,
        objectId: String?,
        connectionState: ConnectionState?,
        clickSource: ClickSource?
    ) {
        logger.d("${event.name} saved into database")
        logger.d(event.toString(), adType.toString())
        // Wall-clock time and time since init are taken here, before launching, so they reflect
        // the moment of the call rather than when the coroutine gets to run.
        val createdAt = Date()
        val sinceInit = SystemClock.elapsedRealtime() - initElapsedTime
        CoroutineScope(dispatcher).launch {
            val sessionId = idProvider.session.sessionId
            val cookieId = idProvider.cookie.clientId
            val initSinceElapsedMap = mapOf("time_since_init" to sinceInit.toString())
            // Later maps win on duplicate keys: the event's own payload overrides enriched
            // entries, and time_since_init overrides both, so a key present in both the enriched
            // map and the event payload is stored with the event's value.
            val payloadMap = payloadEnricher.buildPayload(
                context = context,
                eventObjectType = adType,
                advertisement = advertisement,
                eventObjectId = objectId,
                sourceOverride = connectionState,
                clickSource = clickSource,
                timestamp = createdAt.formatIso8601()
            ) + event.payload + initSinceElapsedMap
            val filters = mutableListOf<StringMatcher>()
            // A missing config counts as enabled, so the detailed-reason filter is added only when
            // a loaded config explicitly turns it off.
            val configEnabled = configProviderHolder.configProvider.config()?.isEventDetailedReasonEnabled ?: true
            if (!configEnabled) {
                filters.add(DetailedReasonKeyFilter())
            }
            // An entry is dropped when any filter accepts it, and with no filters every entry is
            // kept.
            val filteredPayload = payloadMap.filter { map ->
                !filters.any { filter -> filter.accepts(map.key, map.value) }
            }
            // Each stored event gets a fresh random UUID as its id.
            val storableAnalyticEvent = StorableAnalyticEvent(
                id = UUID.randomUUID().toString(),
                name = event.name,
                timestamp = createdAt.time,
                sessionId = sessionId,
                cookieId = cookieId,
                payload = Gson().toJson(filteredPayload)
            )
            logger.d(event.toString())
            database.insert(arrayOf(storableAnalyticEvent))
        }
    }

    /**
     * Both branches return the count after the increment: a stored interstitial count of 2 saves
     * an event with count "3" and persists 3. The stat is written back once save has only launched
     * its coroutine, so the store update does not wait for the insert.
     */
    override fun recordShowAttempt(adType: AdType) {
        val statistic = storage.usageStat ?: UsageStat()
        val showAttempts = when (adType) {
            AdType.INTERSTITIAL -> {
                val interstitialAttemptsIncreased = statistic.showInterstitialAttempt + 1
                statistic.showInterstitialAttempt += 1
                interstitialAttemptsIncreased
            }
            AdType.REWARDED -> {
                val rewardAttemptsIncreased = statistic.showRewardedAttempt + 1
                statistic.showRewardedAttempt += 1
                rewardAttemptsIncreased
            }
        }
        save(AnalyticEventMeta("show_attempt", hashMapOf("count" to showAttempts.toString())), adType)
        storage.usageStat = statistic
    }

    /**
     * Follows the same pattern as recordShowAttempt: increment, emit the new count, then persist
     * the stat.
     */
    override fun recordInitializeAttempt() {
        val statistic = storage.usageStat ?: UsageStat()
        statistic.initializeAttempt += 1
        save(AnalyticEventMeta("initialize_attempt", hashMapOf("count" to statistic.initializeAttempt.toString())))
        storage.usageStat = statistic
    }

    /**
     * The reward-claim event always passes OFFLINE as the connection state, which buildPayload
     * receives as its source override.
     */
    override fun recordClaimRewardAttempt() {
        val statistic = storage.usageStat ?: UsageStat()
        statistic.claimRewardAttempt += 1
        save(
            AnalyticEventMeta("cr_attempt", hashMapOf("count" to statistic.claimRewardAttempt.toString())),
            connectionState = ConnectionState.OFFLINE
        )
        storage.usageStat = statistic
    }
}
