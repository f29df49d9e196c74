/*
 * Declares the database type through which storage code reaches its four DAOs.
 * TormeraDatabase_Impl supplies each DAO, building it once on first request.
 */
package io.tormera.sdk.internal.storage.room

import androidx.room.RoomDatabase
import io.tormera.sdk.AdvertisingDao
import io.tormera.sdk.AdvertisingEventDaoBase
import io.tormera.sdk.AnalyticEventDaoBase
import io.tormera.sdk.RewardDaoBase

/**
 * The Room database "tormera", schema version 3, with the tables StorableAdvertising,
 * StorableAdvertisingEvent, StorableAnalyticEvent and StorableReward. Room loads the hand-written
 * TormeraDatabase_Impl by name, so no annotation processing is involved.
 */
abstract class TormeraDatabase : RoomDatabase() {
    /**
     * Returned as the base type; the instance behind it is an AdvertisingEventDao.
     */
    abstract fun adEventDao(): AdvertisingEventDaoBase

    abstract fun rewardDao(): RewardDaoBase

    abstract fun analyticEventDao(): AnalyticEventDaoBase

    abstract fun advertisingDao(): AdvertisingDao
}
