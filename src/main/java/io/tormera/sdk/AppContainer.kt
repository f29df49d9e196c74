/*
 * Holds the SDK's shared components: storage, identifiers, network monitor, settings reader and
 * event hub. Each ComponentProvider getter checks its nullable field on the object. On the first
 * call it builds the component and stores it there, and later calls return that same instance.
 * getRepository calls the other getters, so calling it first also creates storage, identifiers and
 * the monitor. It then opens the Room database and wires four repositories into a ServiceRegistry.
 * Because the fields are public vars, a value assigned before a getter runs is the one that getter
 * returns.
 */
package io.tormera.sdk

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.SystemClock
import androidx.room.Room
import kotlinx.coroutines.Dispatchers
import io.tormera.sdk.internal.storage.room.TormeraDatabase
import io.tormera.sdk.ClassNames.simpleNameOf

internal object AppContainer {
    /**
     * Each field is null until its ComponentProvider getter fills it, and stays set for the
     * process after that.
     */
    var storage: AdStorage? = null
    var networkMonitor: NetworkMonitor? = null
    var networkObserverRegistration: CallbackRegistry.Registration? = null
    var identifiers: AdIdentifiers? = null
    var configProvider: SettingsReader? = null
    var repository: EventHub? = null

    /**
     * Read from the since-boot clock once, when AppContainer is first touched, and handed to the
     * analytics repository as its start time.
     */
    val startTimeMs = SystemClock.elapsedRealtime()

    val providers = ComponentProvider()

    // Factory methods that create each shared component once and cache it.
    internal class ComponentProvider {
        // Backs storage with the private SharedPreferences file "Tormera"; a second call returns
        // the already cached wrapper rather than a new one.
        fun getStorage(context: Context): AdStorage {
            if (storage == null) {
                val prefs = context.getSharedPreferences("Tormera", Context.MODE_PRIVATE)
                storage = SharedPreferencesAdStorage(
                    prefs, Logger(simpleNameOf(SharedPreferencesAdStorage::class.java))
                )
            }
            return storage!!
        }

        fun getIdentifiers(context: Context): AdIdentifiers {
            if (identifiers == null) {
                identifiers = AdIdentifiers().apply {
                    // The cookie holder needs storage, so getIdentifiers also creates storage if
                    // it was missing.
                    cookie = ClientIdHolder(getStorage(context))
                    session = SessionId()
                    advertisingId = AdvertisingIdProvider(context)
                    androidId = AndroidIdProvider(context)
                }
            }
            return identifiers!!
        }

        fun getNetworkMonitor(context: Context): NetworkMonitor {
            if (networkMonitor == null) {
                networkMonitor = NetworkMonitor(
                    Logger(simpleNameOf(NetworkMonitor::class.java)),
                    dispatcher = Dispatchers.IO
                ).apply {
                    // Matches networks that offer internet over Wi-Fi or cellular; transport types
                    // added together are alternatives, so either one satisfies the request.
                    networkRequest = NetworkRequest
                        .Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .build()
                    connectivityManager = context.getSystemService(ConnectivityManager::class.java) as ConnectivityManager
                    // Set last inside apply, after connectivityManager is assigned, so the initial
                    // NetworkState is computed on an already configured monitor.
                    state = NetworkMonitor.NetworkState(currentNetworkType())
                }
            }
            return networkMonitor!!
        }

        fun getRepository(context: Context): EventHub {
            // Only the first call builds the database and repositories; the two migrations let an
            // existing version 1 or 2 database open without losing rows.
            if (repository == null) {
                // The database file is named "tormera", so data persists across launches.
                val database = Room
                    .databaseBuilder(context, TormeraDatabase::class.java, "tormera")
                    .addMigrations(DatabaseMigrations.MIGRATION_1_2, DatabaseMigrations.MIGRATION_2_3)
                    .build()

                // These getters return any cached instance, so the repositories share storage,
                // identifiers and the monitor with every other caller.
                val sdkStore = getStorage(context)
                val adIdentifiers = getIdentifiers(context)
                val networkMonitor = getNetworkMonitor(context)

                // One enricher is shared by the ad-event and analytics repositories.
                val enricher = PayloadEnricher(
                    monitor = networkMonitor,
                    storage = sdkStore,
                    sdkVersion = "2.1.4",
                )

                // Reuses a configProvider already on the object, or builds one over the same
                // storage and caches it, so later readers see the same instance.
                val configProviderHolder = ConfigProviderHolder(
                    configProvider ?: SettingsReader(sdkStore).also { configProvider = it }
                )

                // All four repositories use the single database instance, run on Dispatchers.IO
                // and each get their own Logger.
                repository = ServiceRegistry(Logger(simpleNameOf(ServiceRegistry::class.java))).apply {
                    event = AdEventRepositoryImpl(
                        context,
                        database.adEventDao(),
                        adIdentifiers,
                        enricher,
                        Logger(simpleNameOf(AdEventRepository::class.java)),
                        Dispatchers.IO
                    )
                    reward = RewardRepositoryImpl(
                        database.rewardDao(),
                        Logger(simpleNameOf(RewardRepository::class.java)),
                        Dispatchers.IO
                    )
                    // Unlike the others, analytics also receives startTimeMs, the config holder
                    // and storage.
                    analytics = AnalyticEventRepositoryImpl(
                        startTimeMs,
                        context,
                        database.analyticEventDao(),
                        adIdentifiers,
                        configProviderHolder,
                        enricher,
                        sdkStore,
                        Logger(simpleNameOf(AnalyticEventRepository::class.java)),
                        Dispatchers.IO
                    )
                    advertising = AdvertisingRepositoryImpl(
                        database.advertisingDao(),
                        Logger(simpleNameOf(AdvertisingRepository::class.java)),
                        Dispatchers.IO
                    )
                }
            }
            return repository!!
        }
    }
}
