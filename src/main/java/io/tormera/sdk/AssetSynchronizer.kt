/*
 * Keeps ad assets in step with the stored ads whenever the monitor reports an event outside the
 * background state. The callback registered at construction launches an AssetSyncTask on a new
 * scope over the injected dispatcher. asyncSynchronize reads the ads, loads their assets and saves
 * what the loader returns. An AtomicBoolean lets one run through at a time. dispose invokes the
 * registration's action, while start and stop only switch the monitor.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Asset Synchronizer
 */
internal class AssetSynchronizer(
    private val monitor: BreathMonitor,
    private val repository: AdvertisingRepository,
    private val assetLoader: AdAssetLoader,
    private val logger: Logger,
    private val dispatcher: CoroutineDispatcher,
): LifecycleHandler {

    /**
     * Handle for the callback added in init; dispose invokes its action.
     */
    private val monitorSubscription: CallbackRegistry.Registration

    init {
        // A null appState also passes this check, so only an explicit BACKGROUND state skips the
        // launch.
        monitorSubscription = monitor.register {
            logger.d()
            if(it.appState?.type != AppStateMonitor.State.StateType.BACKGROUND)
            launchSynchronize(it.connectionType)
        }
    }

    /**
     * Set by getAndSet(true) on entry and reset in finally, so exactly one caller proceeds while
     * it is false.
     */
    private val busy = AtomicBoolean(false)

    override fun dispose() {
        logger.d()
        monitorSubscription.action.invoke()
    }

    override fun start() {
        logger.d()
        monitor.start()
    }

    override fun stop() {
        logger.d()
        monitor.stop()
    }

    suspend fun asyncSynchronize(networkType: ConnectionType?)  {
        logger.d()
        // A null network type, or a call made while another holds the flag, returns at once;
        // getAndSet leaves a true flag true.
        if(networkType == null || busy.getAndSet(true)) {
            logger.d("asyncSynchronize - busy or networkType = $networkType")
            return
        }
        // Entries load in DescendingComparator order, and the entries returned by load are saved
        // with their new asset state. The finally block clears the flag even when a step throws.
        try {
            val entities = repository.ads().sortedWith(DescendingComparator<Advertisement>())
            val adsWithAssetState = assetLoader.load(entities)
            repository.saveAds(adsWithAssetState)
        } finally {
            logger.d()
            busy.set(false)
        }
    }

    private fun launchSynchronize(networkType: ConnectionType?) {
        logger.d()
        // Each call builds its own scope on the dispatcher; no reference to the launched job is
        // kept here.
        CoroutineScope(dispatcher).launch {
            AssetSyncTask(this@AssetSynchronizer, networkType)()
        }
    }

}
