/*
 * Serves as the SDK's public entry point, with all state in the companion object. initialize
 * checks the key, then builds and wires every component on an IO coroutine, stores the result in
 * instance, and reports to the listener on the main dispatcher. One shared state value gates the
 * other calls: initialize sets INITIALIZING, show sets SHOWING_AD, claimRewards sets
 * SHOWING_CLAIM_REWARD, and callbacks, error handlers or cleanup set it back to IDLE. Each public
 * entry point records an attempt, turns failures into a typed error, saves an analytics event and
 * delivers the error on the main dispatcher. cleanup stops the instance and returns everything to
 * its starting values.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import io.tormera.sdk.internal.monitor.AppStateMonitor
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import io.tormera.sdk.ClassNames.simpleNameOf

/**
 * The class has no members of its own. state, instance and networkObserver in the companion are
 * read and written from the caller's thread and from IO and main coroutines.
 */
class TormeraAds {

    companion object {

        private val logger = CommunicationLogger(simpleNameOf(TormeraAds::class.java))

        /**
         * Starts at IDLE. initialize returns early only while it is INITIALIZING, and show and
         * claimRewards start new work only from IDLE.
         */
        private var state: State = State.IDLE
        /**
         * Stays null until the init coroutine finishes wiring. cleanup or an init failure sets it
         * back to null. While it is non-null, initialize reports success at once without
         * rebuilding anything.
         */
        private var instance: TormeraSDK? = null
        /**
         * Kept only when registerNetworkObserver runs before initialization completes. Each later
         * successful initialization then sends it the current connectivity after onInitialized.
         */
        private var networkObserver: NetworkObserver? = null

        /**
         * The getter has no backing field, so each access creates a new DispatcherProvider.
         */
        private val dispatcherProvider: DispatcherProvider
            get() = DispatcherProvider()

        fun initialize(context: Context, apiKey: String, listener: InitializationListener) {
            logger.d("initialize")
            val appContext = context.applicationContext
            val repository = AppContainer.providers.getRepository(appContext)
            val analytics = repository.analyticEventRepository
            // This check runs after the repository lookup but before the attempt is recorded. A
            // call made during initialization therefore returns silently, with no listener
            // callback and no analytics event.
            if (state == State.INITIALIZING) {
                return
            }
            // Analytics keep the NetworkException reason. The listener, though, always receives an
            // InitError: any other throwable reaches it as INTERNAL_ERROR carrying its message.
            val onError: (Throwable) -> Unit = { ex ->
                logger.d("initialize failed")
                if (ex is NetworkException) {
                    analytics.save(
                        AnalyticEventMeta(
                            "initialize_failed",
                            hashMapOf("reason" to ex.errorType.code, "detailed_reason" to ex.message)
                        )
                    )
                } else {
                    val error = when (ex) {
                        is InitError -> ex
                        else -> InitError(InitError.Type.INTERNAL_ERROR, ex.message)
                    }
                    analytics.save(
                        AnalyticEventMeta(
                            "initialize_failed",
                            hashMapOf("reason" to error.type.nameBeautified, "detailed_reason" to error.message)
                        )
                    )
                }
                CoroutineScope(dispatcherProvider.main).launch {
                    val error = when (ex) {
                        is InitError -> ex
                        else -> InitError(InitError.Type.INTERNAL_ERROR, ex.message)
                    }
                    listener.onInitFailed(error)
                }
            }
            // Failures inside the init coroutine also stop and drop the half-built instance
            val exceptionHandler = CoroutineExceptionHandler { _, ex ->
                state = State.IDLE
                // stop runs only if instance was already assigned, which means a failure in
                // initiate or after it. Earlier failures leave instance null and have nothing to
                // stop.
                instance?.let(::stop)
                instance = null
                onError(ex)
            }
            try {
                // Every call records an initialize_attempt, including repeat calls after a
                // successful initialization.
                analytics.recordInitializeAttempt()
                // A repeat call after success invokes onInitialized synchronously on the caller's
                // thread, not through the main dispatcher.
                if (instance != null) {
                    logger.d("already initialized")
                    analytics.save(AnalyticEventMeta.InitializeEvents.initializeSuccess)
                    listener.onInitialized()
                    return
                }
                val key = apiKey.filterNot { it.isWhitespace() }
                // The key must be exactly 16 characters with no whitespace anywhere. For example,
                // a space plus 16 letters filters down to 16 characters but no longer equals
                // apiKey, so it is rejected. A 15-letter key fails the length test. The InitError
                // thrown here reaches onError through the catch while state is still unchanged.
                if (key != apiKey || key.length != 16) {
                    throw InitError(InitError.Type.INVALID_API_KEY)
                }
                // state is set before the launch, so a second initialize call made meanwhile
                // returns at the INITIALIZING check.
                state = State.INITIALIZING
                // A fresh scope that no lifecycle cancels. Any uncaught exception in the block
                // goes to exceptionHandler rather than the surrounding try.
                CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                    // This provider receives the caller's context, while the other providers
                    // receive the application context.
                    val networkMonitor = AppContainer.providers.getNetworkMonitor(context)
                    val sdk = TormeraSDK(networkMonitor, repository, CommunicationLogger(simpleNameOf(TormeraSDK::class.java)))
                    val initializeTime = AppContainer.startTimeMs
                    val idProvider = AppContainer.providers.getIdentifiers(appContext)
                    val httpLogger = CommunicationLogger(simpleNameOf(OkHttpNetworkClient::class.java))
                    // All four timeouts are 60 seconds. The interceptor gets the same network
                    // monitor that is passed to the SDK and the HTTP client.
                    val okHttpClient = OkHttpClient.Builder()
                        .connectTimeout(60L, TimeUnit.SECONDS)
                        .callTimeout(60L, TimeUnit.SECONDS)
                        .writeTimeout(60L, TimeUnit.SECONDS)
                        .readTimeout(60L, TimeUnit.SECONDS)
                        .addInterceptor(NetworkCheckInterceptor(networkMonitor))
                        .build()
                    val httpClient = OkHttpNetworkClient(networkMonitor, httpLogger, okHttpClient)
                    // storage and configStorage come from two separate getStorage calls with the
                    // same application context.
                    val storage = AppContainer.providers.getStorage(appContext)
                    val configStorage = AppContainer.providers.getStorage(appContext)
                    // A provider left in AppContainer by an earlier initialization is reused.
                    // cleanup does not clear it.
                    val configProvider = AppContainer.configProvider ?: SettingsReader(configStorage)
                    AppContainer.configProvider = configProvider

                    sdk.configProvider = configProvider
                    val fileSystem = AndroidFileSystem(appContext, CommunicationLogger(simpleNameOf(AndroidFileSystem::class.java)))
                    sdk.fileSystem = fileSystem
                    // AdPicker reads from the general storage and from a StorageRoot built on the
                    // file system root.
                    sdk.adPicker = AdPicker(
                        storage,
                        StorageRoot(fileSystem.root),
                        sdk.repository,
                        CommunicationLogger(simpleNameOf(AdPicker::class.java))
                    )
                    // Images and other assets use separate disk caches over the same file system.
                    // The cleaner built below receives both caches plus the advertising and reward
                    // repositories.
                    val imageCache = DiskImageCache(sdk.fileSystem, CommunicationLogger(simpleNameOf(DiskImageCache::class.java)))
                    sdk.imageCache = imageCache
                    sdk.imageLoader = RemoteImageLoader(
                        httpClient,
                        imageCache,
                        CommunicationLogger(simpleNameOf(RemoteImageLoader::class.java))
                    )
                    val fileCache = DiskAssetCache(sdk.fileSystem, CommunicationLogger(simpleNameOf(DiskAssetCache::class.java)))
                    sdk.cache = fileCache
                    sdk.adAssetCacheCleaner = AdAssetCacheCleanerImpl(
                        fileCache,
                        sdk.imageCache,
                        sdk.repository.advertisingRepository,
                        sdk.repository.rewardRepository,
                        CommunicationLogger(simpleNameOf(AdAssetCacheCleanerImpl::class.java))
                    )
                    // Built on the IO thread, but it is handed Dispatchers.Main and the
                    // process-wide lifecycle owner.
                    val appStateMonitor = AppStateMonitor(
                        CommunicationLogger(simpleNameOf(AppStateMonitor::class.java)),
                        Dispatchers.Main,
                        ProcessLifecycleOwner.get()
                    )
                    sdk.appStateMonitor = appStateMonitor
                    // initializeTime is AppContainer.startTimeMs, not the time of this initialize
                    // call.
                    sdk.breathMonitor = BreathMonitor(
                        initializeTime,
                        sdk.networkMonitor,
                        appStateMonitor,
                        sdk.repository.analyticEventRepository,
                        CommunicationLogger(simpleNameOf(BreathMonitor::class.java))
                    )
                    // Only AdEventTracker receives the apiKey and storage; the other three
                    // trackers receive the identifier provider. This same list goes to
                    // AppSheetCache and AdTrackerGroup.
                    sdk.adTrackers = listOf(
                        AdEventTracker(
                            apiKey,
                            httpClient,
                            sdk.repository,
                            storage,
                            CommunicationLogger(simpleNameOf(AdEventTracker::class.java)),
                            Dispatchers.IO
                        ),
                        AppsflyerAdTracker(
                            idProvider,
                            httpClient,
                            sdk.repository,
                            CommunicationLogger(simpleNameOf(AppsflyerAdTracker::class.java)),
                            Dispatchers.IO
                        ),
                        AdjustAdTracker(
                            idProvider,
                            httpClient,
                            sdk.repository,
                            CommunicationLogger(simpleNameOf(AdjustAdTracker::class.java)),
                            Dispatchers.IO
                        ),
                        UnknownAdTracker(
                            idProvider,
                            httpClient,
                            sdk.repository,
                            CommunicationLogger(simpleNameOf(UnknownAdTracker::class.java)),
                            Dispatchers.IO
                        )
                    )
                    sdk.logger.d("wiring components")
                    // This single app sheet cache is shared by ManifestInteractor, RewardsManager and
                    // AppSheetCoordinator, so all of them show the same preloaded sheets.
                    val appSheetCache = AppSheetCache(
                        sdk.adTrackers,
                        sdk.appStateMonitor,
                        CommunicationLogger(simpleNameOf(AppSheetCache::class.java))
                    )
                    val assetDownloader = RemoteAssetLoader(
                        httpClient,
                        sdk.cache,
                        CommunicationLogger(simpleNameOf(RemoteAssetLoader::class.java))
                    )
                    // Combines the file downloader with the image loader. The same assetLoader is
                    // used by ManifestInteractor and AssetSynchronizer.
                    val assetLoader = RemoteAdAssetLoader(
                        assetDownloader,
                        sdk.imageLoader,
                        CommunicationLogger(simpleNameOf(RemoteAdAssetLoader::class.java)),
                        Dispatchers.IO
                    )
                    // Receives the apiKey, like AdEventTracker and TormeraAnalyticsTracker.
                    val manifestApi = ManifestService(
                        apiKey,
                        sdk.repository,
                        httpClient,
                        CommunicationLogger(simpleNameOf(ManifestService::class.java))
                    )
                    val manifestRepository = ManifestInteractor(
                        appContext,
                        manifestApi,
                        sdk.repository,
                        storage,
                        sdk.adAssetCacheCleaner,
                        appSheetCache,
                        assetLoader,
                        CommunicationLogger(simpleNameOf(ManifestInteractor::class.java)),
                        Dispatchers.IO
                    )
                    // Wraps the manifest interactor and is driven by the breath monitor, like the
                    // other synchronizers built below.
                    sdk.manifestSynchronizer = ManifestSynchronizer(
                        manifestRepository,
                        sdk.breathMonitor,
                        CommunicationLogger(simpleNameOf(ManifestSynchronizer::class.java)),
                        Dispatchers.IO
                    )
                    // These locals read sdk properties assigned above, so each must be set before
                    // this point. Reordering the wiring would read an uninitialized property.
                    val breathMonitor = sdk.breathMonitor
                    val sdkRepository = sdk.repository
                    val manifestSynchronizer = sdk.manifestSynchronizer
                    val adTrackers = sdk.adTrackers
                    val assetSynchronizer = AssetSynchronizer(
                        breathMonitor,
                        sdkRepository.advertisingRepository,
                        assetLoader,
                        CommunicationLogger(simpleNameOf(AssetSynchronizer::class.java)),
                        Dispatchers.IO
                    )
                    val trackingStore = sdkRepository.adEventRepository
                    val trackerSynchronizer = AdTrackerGroup(
                        adTrackers,
                        CommunicationLogger(simpleNameOf(AdTrackerGroup::class.java)),
                        Dispatchers.IO
                    )
                    // Groups three synchronizers in the order manifest, ad events, assets.
                    // Analytics use a separate EventSynchronizer, so stop has to handle both.
                    sdk.synchronizer = DataSynchronizerGroup(
                        listOf(
                            manifestSynchronizer,
                            AdEventsSynchronizer(
                                breathMonitor,
                                trackingStore,
                                trackerSynchronizer,
                                CommunicationLogger(simpleNameOf(AdEventsSynchronizer::class.java)),
                                Dispatchers.IO
                            ),
                            assetSynchronizer
                        )
                    )
                    // Shares the cache cleaner and appSheetCache with the manifest side, so reward
                    // handling and manifest syncing clean and show the same assets.
                    val rewardsManager = RewardsManager(
                        sdk.networkMonitor,
                        sdk.repository.rewardRepository,
                        sdk.adAssetCacheCleaner,
                        appSheetCache,
                        CommunicationLogger(simpleNameOf(RewardsManager::class.java)),
                        Dispatchers.IO
                    )
                    sdk.rewardsManager = rewardsManager
                    sdk.appSheetCoordinator = AppSheetCoordinator(
                        sdk.networkMonitor,
                        rewardsManager,
                        sdk.repository,
                        configProvider,
                        sdk.imageLoader,
                        appSheetCache
                    )
                    // Analytics events are uploaded through their own tracker and synchronizer,
                    // apart from the ad trackers.
                    sdk.analyticsSynchronizer = EventSynchronizer(
                        sdk.breathMonitor,
                        sdk.repository.analyticEventRepository,
                        TormeraAnalyticsTracker(
                            apiKey,
                            httpClient,
                            sdk.repository,
                            storage,
                            CommunicationLogger(simpleNameOf(TormeraAnalyticsTracker::class.java)),
                            Dispatchers.IO
                        ),
                        CommunicationLogger(simpleNameOf(EventSynchronizer::class.java)),
                        Dispatchers.IO
                    )
                    sdk.logger.d("components wired")
                    // instance is assigned before initiate, so if initiate throws,
                    // exceptionHandler can still find and stop the instance.
                    instance = sdk
                    instance?.initiate()
                    logger.d("initialized")
                    analytics.save(AnalyticEventMeta.InitializeEvents.initializeSuccess)
                    // state returns to IDLE only after the success event is saved. The listener
                    // and any pending observer are called afterwards on the main dispatcher.
                    state = State.IDLE
                    CoroutineScope(dispatcherProvider.main).launch {
                        listener.onInitialized()
                        networkObserver?.onNetworkChange(networkMonitor.currentState().connected)
                    }
                }
            } catch (e: Exception) {
                // Catches only synchronous failures, such as an invalid key or a failed attempt
                // record. Failures inside the coroutine go through exceptionHandler.
                onError(e)
            }
        }

        fun registerNetworkObserver(context: Context, observer: NetworkObserver) {
            // Only the first observer is registered. Later calls are ignored until cleanup clears
            // networkObserverRegistration.
            if (AppContainer.networkObserverRegistration != null) return
            // The registration is stored in AppContainer, not in this object. From then on the
            // observer receives every change the monitor reports.
            val monitor = AppContainer.providers.getNetworkMonitor(context)
            AppContainer.networkObserverRegistration = monitor.register { observer.onNetworkChange(it.connected) }
            // Before initialization completes, the observer is kept so that initialize can send it
            // the starting state. Otherwise it gets the current state right away on the caller's
            // thread.
            if (instance == null || state == State.INITIALIZING)
                networkObserver = observer
            else
                observer.onNetworkChange(monitor.currentState().connected)
        }

        fun showInterstitial(activity: Activity, listener: ShowListener) {
            logger.d("showInterstitial")
            show(activity, AdType.INTERSTITIAL, listener)
        }

        fun showRewarded(activity: Activity, listener: ShowListener) {
            logger.d("showRewarded")
            show(activity, AdType.REWARDED, listener)
        }

        private fun show(activity: Activity, type: AdType, listener: ShowListener) {
            val appContext = activity.applicationContext
            val repository = AppContainer.providers.getRepository(appContext)
            val analytics = repository.analyticEventRepository
            // The attempt is recorded before any checks, so rejected calls also count as show
            // attempts.
            analytics.recordShowAttempt(type)
            val onError: (Throwable) -> Unit = { ex ->
                val error = when (ex) {
                    is ShowError -> ex
                    else -> ShowError(ShowError.Type.INTERNAL_ERROR, ex.message)
                }
                logger.d("$type onShowFailed")
                analytics.save(AnalyticEventMeta.ShowEvents.factory.showFailed(error), type)
                CoroutineScope(dispatcherProvider.main).launch {
                    listener.onShowFailed(error)
                }
            }
            // Resets state so that a failure inside the show coroutine does not leave it stuck at
            // SHOWING_AD.
            val exceptionHandler = CoroutineExceptionHandler { _, ex ->
                state = State.IDLE
                onError(ex)
            }
            try {
                // These errors are thrown inside the try, so onError saves them to analytics and
                // reports them on the main dispatcher, leaving state unchanged.
                if (instance == null) throw ShowError(ShowError.Type.NOT_INITIALIZED)
                when (state) {
                    State.INITIALIZING -> throw ShowError(ShowError.Type.NOT_INITIALIZED)
                    State.SHOWING_CLAIM_REWARD -> throw ShowError(ShowError.Type.CLAIM_REWARDS_SCREEN_SHOWING)
                    State.SHOWING_AD -> throw ShowError(ShowError.Type.ALREADY_SHOWING)
                    State.IDLE -> {
                        // state is set before the launch, so a second call made before the
                        // coroutine runs gets ALREADY_SHOWING.
                        state = State.SHOWING_AD
                        CoroutineScope(Dispatchers.Main + exceptionHandler).launch {
                            // The wrapping listener resets state only on completion or failure.
                            // Impressions, playback events and rewards are logged and forwarded
                            // without changing state.
                            instance!!.show(
                                activity = activity,
                                type = type,
                                listener = object : ShowListener {
                                    override fun onShowCompleted() {
                                        logger.d("$type onShowCompleted")
                                        state = State.IDLE
                                        listener.onShowCompleted()
                                    }

                                    override fun onShowFailed(error: ShowError) {
                                        state = State.IDLE
                                        // The error is rebuilt from its type alone, so the inner
                                        // error's message is dropped. This failure path does not
                                        // go through onError and saves no analytics event here.
                                        listener.onShowFailed(ShowError(error.type))
                                    }

                                    override fun onShowImpression(impressionId: String) {
                                        logger.d("$type onShowImpression")
                                        listener.onShowImpression(impressionId)
                                    }

                                    override fun onShowPlaybackEvent(event: PlaybackEvent) {
                                        logger.d("$type ${event.raw()}")
                                        listener.onShowPlaybackEvent(event)
                                    }

                                    override fun onUserEarnedReward(reward: TormeraReward) {
                                        logger.d("$type onUserEarnedReward(reward = ${reward.id})")
                                        listener.onUserEarnedReward(reward)
                                    }
                                }
                            )
                            logger.d("$type done")
                        }
                    }
                }
            } catch (e: Exception) {
                onError(e)
            }
        }

        /**
         * Returns null both when the SDK is not initialized and when getRewards throws, so a
         * caller cannot tell these cases apart.
         */
        fun checkRewards(): TormeraRewards? {
            return try {
                val rewards = instance?.getRewards()
                logger.d("checkRewards - on retrieved $rewards")
                rewards
            } catch (e: Exception) {
                logger.d("checkRewards failed")
                null
            }
        }

        fun claimRewards(activity: Activity, listener: ClaimRewardsListener) {
            logger.d("claimRewards")
            val appContext = activity.applicationContext
            val repository = AppContainer.providers.getRepository(appContext)
            val analytics = repository.analyticEventRepository
            analytics.recordClaimRewardAttempt()
            // Every claim failure is saved with ConnectionState.OFFLINE, whatever the actual
            // connectivity is.
            val onError: (Throwable) -> Unit = { ex ->
                val error = when (ex) {
                    is ClaimRewardError -> ex
                    else -> ClaimRewardError(ClaimRewardError.Type.INTERNAL_ERROR, ex.message)
                }
                analytics.save(AnalyticEventMeta.ClaimRewardEvents.factory.claimRewardFailed(error), connectionState = ConnectionState.OFFLINE)
                logger.d("onRewardScreenFailed with error: ${error.type.nameBeautified}")
                CoroutineScope(dispatcherProvider.main).launch {
                    listener.onRewardScreenFailed(error)
                }
            }
            val exceptionHandler = CoroutineExceptionHandler { _, ex ->
                state = State.IDLE
                onError(ex)
            }
            try {
                // Unlike show, these rejections call the listener directly on the caller's thread
                // and save no failure event.
                if (instance == null) {
                    listener.onRewardScreenFailed(ClaimRewardError(ClaimRewardError.Type.NOT_INITIALIZED))
                    return
                }
                when (state) {
                    State.INITIALIZING -> listener.onRewardScreenFailed(ClaimRewardError(ClaimRewardError.Type.NOT_INITIALIZED))
                    State.SHOWING_AD -> listener.onRewardScreenFailed(ClaimRewardError(ClaimRewardError.Type.AD_SHOWING))
                    // A repeat call while the claim screen is showing reports onRewardScreenShown
                    // instead of a failure.
                    State.SHOWING_CLAIM_REWARD -> listener.onRewardScreenShown()
                    State.IDLE -> {
                        state = State.SHOWING_CLAIM_REWARD
                        // Runs on the IO dispatcher, whereas show runs on Main.
                        CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
                            val sdk = instance!!
                            sdk.logger.d("claimRewards")
                            // state goes back to IDLE when this close callback runs, or through
                            // exceptionHandler or cleanup. Until then, show is rejected with
                            // CLAIM_REWARDS_SCREEN_SHOWING.
                            sdk.appSheetCoordinator.claimRewardController.claim(activity, listener) {
                                logger.d("claimRewards closed")
                                state = State.IDLE
                            }
                            logger.d("claimRewards done")
                        }
                    }
                }
            } catch (e: Exception) {
                onError(e)
            }
        }

        /**
         * Can be called in any state. Afterwards initialize builds a new instance, while
         * AppContainer.configProvider is kept.
         */
        fun cleanup() {
            logger.d("cleanup")
            instance?.let(::stop)
            // Running the stored registration's action unregisters the observer, so a later
            // registerNetworkObserver call can take effect again.
            AppContainer.networkObserverRegistration?.action?.invoke()
            AppContainer.networkObserverRegistration = null
            instance = null
            state = State.IDLE
            networkObserver = null
        }

        /**
         * The synchronizers are stopped before they are disposed. Then the monitors stop, and the
         * subscription actions detach the breath monitor and the rewards manager from their
         * sources.
         */
        private fun stop(sdk: TormeraSDK) {
            sdk.logger.d("stop")
            sdk.synchronizer.stop()
            sdk.analyticsSynchronizer.stop()
            sdk.synchronizer.dispose()
            sdk.analyticsSynchronizer.dispose()
            val screenMonitor = sdk.appSheetCoordinator.claimRewardController.networkMonitor
            screenMonitor.stop()
            val breathMonitor = sdk.breathMonitor
            breathMonitor.stop()
            val breathNetworkMonitor = breathMonitor.networkMonitor
            breathNetworkMonitor.stop()
            breathMonitor.networkSubscription.action()
            breathMonitor.appStateSubscription.action()
            val rewardsManager = sdk.rewardsManager
            rewardsManager.logger.d("stop")
            rewardsManager.networkSubscription.action()
            // Both registries are global, so clearing them drops every stored communication, not
            // just this instance's.
            AdCommunicationRegistry.communications.clear()
            ClaimRewardCommunicationRegistry.communications.clear()
        }

        /**
         * IDLE is both the starting value and the value every path returns to. The other three
         * each block a different set of calls.
         */
        private enum class State {
            INITIALIZING, SHOWING_AD, SHOWING_CLAIM_REWARD, IDLE
        }

    }

}
