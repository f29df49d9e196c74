/*
 * Keeps a small pool of ready App Sheets for each app id and shows one when a reward is displayed.
 * onAdsLoaded and onRewardsLoaded turn their inputs into targets and top each app's pool up to
 * three sheets through updateCache. show takes the first pooled sheet for the reward's store id,
 * or builds a new one, and marks the app state monitor as pending for an App Sheet. It then wraps
 * the caller's callback so that a failed show drops the head of that pool. onClose empties every
 * pool.
 */
package io.tormera.sdk

import android.app.Activity
import io.tormera.sdk.internal.monitor.AppStateMonitor
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * A class that implements the [ClosableAppSheetProvider] interface
 * and provides a simple cache for App Sheets
 * that should be displayed every time [show] is called
 *
 * [logger] to log debug messages
 */
internal class AppSheetCache(
    private val adTrackers: List<TrackingEndpoint>,
    private val appStateMonitor: AppStateMonitor,
    private val logger: Logger
) : ClosableAppSheetProvider {
    /**
     * Maps an app id to its pooled sheets; the map is concurrent, but each list is a plain mutable
     * list that the error path in show edits in place.
     */
    private val cache: ConcurrentHashMap<String, MutableList<Item>> = ConcurrentHashMap()

    data class Item(val id: UUID, val appSheet: AppSheet)

    /**
     * Sorts items by their sheet's state in ascending order; a pool is sorted this way before each
     * new sheet is added.
     */
    private class ItemStateComparator : Comparator<Item> {
        override fun compare(o1: Item, o2: Item): Int =
            compareValues(o1.appSheet.state, o2.appSheet.state)
    }

    override fun onAdsLoaded(ads: List<Advertisement>) {
        "onAdsLoaded".also { logger.d(it) }
        val items = ads.map { AdAppSheetTarget(it) }
        updateCache(items, 3)
    }

    override fun onRewardsLoaded(rewards: List<ClaimableReward>) {
        "onRewardsLoaded".also { logger.d(it) }
        val items = rewards.map {
            RewardAppSheetTarget(
                id = it.rewardId,
                ad = it.advertising
            )
        }
        updateCache(items, 3)
    }

    override fun show(reward: ClaimableReward, activity: Activity, callback: ShowCallback) {
        "show(reward=$reward)".also { logger.d(it) }
        val target = RewardAppSheetTarget(
            id = reward.rewardId,
            ad = reward.advertising
        )
        "show cache - appId = ${reward.advertising.targetApp.storeId}".also { logger.d(it) }
        val cachedItems = getCachedItems(appId = reward.advertising.targetApp.storeId)
        // Only the first pooled sheet is used, and it stays in the pool after a successful show,
        // so later shows for the same app reuse it.
        val appSheet = cachedItems.firstOrNull()?.appSheet
        val appSheetToShow = appSheet ?: createAppSheet(target)
        appStateMonitor.pendingReason = AppStateMonitor.State.StateReason.APP_SHEET
        val callbackWrapper = object : ShowCallback {
            override fun onReady() {
                "onReady appSheet callback - appId = ${reward.advertising.targetApp.storeId}".also {
                    logger.d(
                        it
                    )
                }
                callback.onReady()
            }

            override fun onError(error: ErrorType?) {
                "onError appSheet callback - appId = ${reward.advertising.targetApp.storeId}, error = $error"
                    .also {
                        logger.d(
                            it
                        )
                    }
                // Removes the pool's first item, which is the sheet just used if it came from the
                // pool; a missing or empty pool is left alone, and reading the map directly
                // creates no list.
                val cachedItems = cache[reward.advertising.targetApp.storeId]
                if (!cachedItems.isNullOrEmpty()) {
                    cachedItems.removeAt(0)
                }


                callback.onError(error)
            }
        }
        appSheetToShow.show(
            target,
            activity,
            callbackWrapper
        )
    }

    /**
     * Updates [cache] so that it contains a number of
     * App Sheets equal to [countInGroup] for each [AppSheetTarget]
     */
    private fun updateCache(
        items: List<AppSheetTarget>,
        countInGroup: Int
    ) {
        "updateCache".also { logger.d(it) }
        val ids = items.map { ad -> ad.appId }
        // Tops each target's pool up to countInGroup: with 1 cached sheet and countInGroup 3, two
        // sheets are created and the pool ends at 3, while a full pool gets nothing. A repeated
        // app id finds its pool already full on the second pass.
        items
            .filter { target -> ids.contains(target.appId) }
            .forEach { target ->
                var cachedItems = getCachedItems(appId = target.appId)
                (countInGroup - cachedItems.size).takeIf { it > 0 }?.let { countOfSheetsToCache ->
                    (1..countOfSheetsToCache).forEach { _ ->
                        val id = UUID.randomUUID()
                        val appSheet = createAppSheet(target)
                        // The pool is sorted before each append, so the sheet added on the last
                        // pass stays at the end.
                        cachedItems = cachedItems
                            .sortedWith(ItemStateComparator())
                            .toMutableList()
                        "updateCache - appId = ${target.appId}"
                            .also {
                                logger.d(
                                    it
                                )
                            }
                        // This copy is one item behind the local list; the write after the loop
                        // stores the full pool.
                        cache[target.appId] = cachedItems.toMutableList()
                        cachedItems.add(Item(id, appSheet))
                    }
                }
                "updateCache - appId = ${target.appId}"
                    .also {
                        logger.d(
                            it
                        )
                    }
                cache[target.appId] = cachedItems.toMutableList()
            }
    }

    /**
     * Returns a mutable list of cached items from [cache] or an empty one
     */
    private fun getCachedItems(appId: String): MutableList<Item> {
        "cache - appId = $appId".also { logger.d(it) }
        return cache[appId] ?: mutableListOf()
    }

    private fun createAppSheet(target: AppSheetTarget): AppSheet {
        "createAppSheet".also { logger.d(it) }
        // Every sheet is a new StoreLauncher that shares this cache's trackers and is marked
        // LOADED at once, so pooled sheets and fresh sheets start in the same state.
        return StoreLauncher(
            logger = Logger(ClassNames.simpleNameOf(StoreLauncher::class.java)),
            adTrackers = adTrackers
        ).also {
            it.state = AdState.LOADED
        }
    }

    override fun onClose() {
        cache.clear()
    }
}
