/*
 * Checks the SDK's persistence layers one at a time against Robolectric's file system: the Room
 * database through each DAO, the schema migrations from version one, the shared-preferences store
 * and the file wrapper. open builds the database the same way the SDK does and keeps it in
 * database, so that close can shut it after each test. The fixtures fill every field with distinct
 * values, so a field lost in a converter or column mapping shows up as an inequality. The
 * migration test writes a version-one file by hand before calling open, so Room finds that file
 * and migrates it.
 */
package io.tormera.sdk

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import io.tormera.sdk.internal.storage.database.StorableAdvertising
import io.tormera.sdk.internal.storage.database.StorableAdvertisingEvent
import io.tormera.sdk.internal.storage.database.StorableAnalyticEvent
import io.tormera.sdk.internal.storage.database.StorableReward
import io.tormera.sdk.internal.storage.room.TormeraDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileNotFoundException

@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Stays null until a test calls open, and close then skips it.
     */
    private var database: TormeraDatabase? = null

    /** As AppContainer.getRepository builds it. */
    private fun open(): TormeraDatabase = Room
        .databaseBuilder(context, TormeraDatabase::class.java, "tormera")
        .addMigrations(DatabaseMigrations.MIGRATION_1_2, DatabaseMigrations.MIGRATION_2_3)
        .build()
        .also { database = it }

    @After
    fun close() {
        database?.close()
    }

    /**
     * The arrays have unequal lengths, and two entries for the video end, so the converters must
     * keep each list's order and size; the empty arrays must stay empty.
     */
    private val tracker = StorableAdTracker(
        arrayOf("https://t/impression"), arrayOf("https://t/click"), arrayOf(), arrayOf("https://t/skip"),
        arrayOf(), arrayOf("https://t/start"), arrayOf("q1"), arrayOf("mid"), arrayOf("q3"), arrayOf("https://t/end", "x"),
    )

    private fun storableAd(id: String) = StorableAdvertising(
        id = id, type = "video", contentType = "video/mp4", duration = 30,
        source = StorableAdSource("high.mp4", "med.mp4", "low.mp4"),
        tracker = tracker,
        config = StorableAdConfig(1.5, StorableAdSkip(5, 3), StorableAdPrompt(true, false), true),
        auction = StorableAdAuction(0.25, 7, "tormera"),
        targetApp = StorableTargetApp("com.example.game", "https://icon.png", "Game"),
        asset = StorableAdAsset(false, null, "/files/tormera/$id.mp4"),
        campaignId = "campaign", isOutdated = true,
    )

    private val advertisement = Advertisement(
        adId = "ad-1", type = AdvertisingType.VIDEO, contentType = "video/mp4", duration = 30,
        source = AdvertisingSource("h", "m", "l"),
        tracker = AdvertisingTracker(listOf("i"), listOf(), listOf(), listOf(), listOf(), listOf("s"), listOf(), listOf(), listOf(), listOf("e")),
        config = AdConfig(1.0, AdConfig.Skip(5, 2), AdConfig.Prompt(true, true), false),
        auction = AdvertisingAuction(0.1, 2, "tormera"),
        targetApp = TargetApp("com.example.game", "Game", null),
        campaignId = null, isOutdated = false,
        asset = Advertisement.AssetState.Loaded("/files/tormera/ad-1.mp4"),
    )

    @Test
    fun adsKeepEveryNestedPartAndInsertAndDeleteDoTheirOwnWork() = runBlocking {
        val dao = open().advertisingDao()
        val ad = storableAd("ad-1")
        dao.insert(arrayOf(ad, storableAd("ad-2")))

        val read = dao.getAll().first { it.id == "ad-1" }
        // Data class equality compares arrays by reference, so the tracker is nulled on both sides
        // and its arrays are compared by content below.
        assertEquals(ad.copy(tracker = null), read.copy(tracker = null))
        assertArrayEquals(tracker.videoEndUrls, read.tracker!!.videoEndUrls)
        assertArrayEquals(tracker.rewardImpressionUrls, read.tracker!!.rewardImpressionUrls)

        // Deleting removes only the given rows, and clear then removes the rest.
        dao.delete(arrayOf(ad))
        assertEquals(listOf("ad-2"), dao.getAll().map { it.id })
        dao.clear()
        assertTrue(dao.getAll().isEmpty())
    }

    @Test
    fun rewardsKeepTheirAdAndClickSource() = runBlocking {
        val dao = open().rewardDao()
        val reward = StorableReward("r-1", "REWARDED", false, 10L, ClickSource.FULLSCREEN_CTA_VIDEO, advertisement)
        // The second reward changes the id and claimed and has a null clickSource, so the
        // converter reads back both the set and the unset case.
        dao.insert(arrayOf(reward, reward.copy(id = "r-2", claimed = true, clickSource = null)))

        val read = dao.getAll()
        assertEquals(listOf("r-1", "r-2"), read.map { it.id })
        assertEquals(ClickSource.FULLSCREEN_CTA_VIDEO, read[0].clickSource)
        assertEquals(null, read[1].clickSource)
        assertTrue(read[1].claimed)
        val ad = read[0].advertising
        // The ad is compared with its asset replaced by Empty on both sides, and the Loaded
        // asset's path is checked on its own below.
        assertEquals(advertisement.copy(asset = Advertisement.AssetState.Empty), ad.copy(asset = Advertisement.AssetState.Empty))
        assertEquals("/files/tormera/ad-1.mp4", (ad.asset as Advertisement.AssetState.Loaded).assetPath)

        // Only the listed id is deleted, so r-2 stays.
        dao.deleteMultipleByIds(listOf("r-1"))
        assertEquals(listOf("r-2"), dao.getAll().map { it.id })
    }

    @Test
    fun eventsAreReadBackOldestFirstAndObserversHearOfInserts() = runBlocking {
        val db = open()
        var inserted = 0
        // The callback counts the notifications for the analytic event table.
        db.analyticEventDao().observe(StorableAnalyticEvent::class.java) { inserted++ }
        val late = StorableAnalyticEvent("e-2", "show_attempt", 20L, "session", "cookie", "{\"a\":1}")
        val early = StorableAnalyticEvent("e-1", "initialize_attempt", 10L, "session", "cookie", "{}")
        // Inserted newest first; getAll must return them oldest first, early (10) before late
        // (20).
        db.analyticEventDao().insert(arrayOf(late, early))
        assertEquals(listOf(early, late), db.analyticEventDao().getAll())
        // One batch insert of two rows gives a single notification.
        assertEquals(1, inserted)

        val tracking = StorableAdvertisingEvent("t-1", "ad-1", 5L, "video_start", "https://t/start", "{}", "session", "cookie")
        db.adEventDao().insert(arrayOf(tracking))
        assertEquals(listOf(tracking), db.adEventDao().getAll())
        db.adEventDao().delete(arrayOf(tracking))
        assertTrue(db.adEventDao().getAll().isEmpty())
    }

    @Test
    fun versionOneDatabaseMigratesToThreeKeepingItsRewards() = runBlocking {
        // The reward's advertising column holds this JSON, written with the SDK's own Gson setup
        // so that the migrated row can be parsed back.
        val json = JsonConverter().gson.toJson(advertisement)
        // The file goes where Room looks for the tormera database; the parent folder may not exist
        // yet on a fresh file system.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("tormera").apply { parentFile!!.mkdirs() }, null).use { db ->
            db.execSQL("CREATE TABLE `StorableReward` (`id` TEXT NOT NULL, `claimed` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `advertising` TEXT NOT NULL, PRIMARY KEY(`id`))")
            db.execSQL("CREATE TABLE `StorableAdvertisingEvent` (`id` TEXT NOT NULL, `adId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `eventType` TEXT NOT NULL, `tracker` TEXT NOT NULL, `payload` TEXT NOT NULL, `sessionId` TEXT NOT NULL, `cookieId` TEXT NOT NULL, PRIMARY KEY(`id`))")
            db.execSQL("CREATE TABLE `StorableAnalyticEvent` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `sessionId` TEXT NOT NULL, `cookieId` TEXT NOT NULL, `payload` TEXT NOT NULL, PRIMARY KEY(`id`))")
            db.execSQL(versionOneAdvertisingTable)
            // A version-one reward has only id, claimed, timestamp and advertising; here claimed 0
            // means false and the timestamp is 42.
            db.execSQL("INSERT INTO StorableReward VALUES (?, 0, 42, ?)", arrayOf("old-reward", json))
            // Marking the file as version 1 is what makes Room run MIGRATION_1_2 and then
            // MIGRATION_2_3 when the database is opened.
            db.version = 1
        }

        val rewards = open().rewardDao().getAll()
        assertEquals(1, rewards.size)
        // After the migrations, the old row has an adType of REWARDED and no click source, and its
        // ad JSON still parses.
        assertEquals("REWARDED", rewards[0].adType)
        assertEquals(null, rewards[0].clickSource)
        assertEquals("ad-1", rewards[0].advertising.adId)
    }

    @Test
    fun valueUnderLegacyKeyIsFoundUnderItsCurrentKey() {
        val preferences = context.getSharedPreferences("Tormera", Context.MODE_PRIVATE)
        // A JSON object stored under the legacy key picker, with a list of ad ids under a.
        preferences.edit().putString("picker", "{\"a\":[\"ad-1\"]}").commit()
        val storage = SharedPreferencesAdStorage(preferences, Logger("test"))

        // Reading through the storage finds the legacy value; the asserts below show it was moved
        // under the current key and the old key removed.
        assertEquals(setOf("ad-1"), storage.getAdPickerUsage().selected)
        assertFalse(preferences.contains("picker"))
        assertTrue(preferences.contains(StorageKey.AD_PICKER_STORAGE_KEY.storageName))
    }

    @Test
    fun fileIsSavedSizedAndDeletedUnderTheTormeraFolder() = runBlocking {
        val files = AndroidFileSystem(context, Logger("test"))
        val saved = files.saveStream(ByteArrayInputStream(ByteArray(6000)), "ad-1.mp4")

        assertEquals(File(context.filesDir, "tormera/ad-1.mp4"), saved)
        // 6000 bytes must read back as 5, which matches whole kibibytes rounded down (6000 / 1024
        // ≈ 5.86).
        assertEquals(5, files.getFileSize("ad-1.mp4"))
        files.delete("ad-1.mp4")
        assertFalse(saved.exists())
        // A missing file makes getFileSize throw FileNotFoundException instead of returning 0;
        // reaching the AssertionError fails the test.
        try {
            files.getFileSize("ad-1.mp4")
            throw AssertionError("a deleted file has no size")
        } catch (expected: FileNotFoundException) {
        }
    }

    /**
     * The advertising table as version one defined it, with nested parts flattened into prefixed
     * columns; the thirteen source and tracker columns are generated as nullable TEXT. As a
     * property, it is built with the test instance, before any test reads it.
     */
    private val versionOneAdvertisingTable = "CREATE TABLE `StorableAdvertising` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, " +
        "`contentType` TEXT NOT NULL, `duration` INTEGER NOT NULL, `campaignId` TEXT, `isOutdated` INTEGER NOT NULL, " +
        listOf("sourcehigh", "sourcemid", "sourcelow", "trackerimpression", "trackerrewardClick", "trackerrewardImpression",
            "trackerskip", "trackeradReward", "trackervideoStart", "trackervideo1stQuartile", "trackervideoMidpoint",
            "trackervideo3rdQuartile", "trackervideoEnd").joinToString("") { "`$it` TEXT, " } +
        "`configcpi` REAL, `configaudioMuted` INTEGER, `configskipcountdown` INTEGER, `configskipdelay` INTEGER, " +
        "`configpromptplayback` INTEGER, `configpromptdismiss` INTEGER, `auctionbidCpi` REAL, `auctionbidCpm` INTEGER, " +
        "`auctionplatform` TEXT, `targetAppstoreId` TEXT, `targetAppiconUrl` TEXT, `targetAppstoreName` TEXT, " +
        "`assetisMissing` INTEGER, `assetcontentPath` TEXT, `assetassetPath` TEXT, PRIMARY KEY(`id`))"
}
