/*
 * Implements TormeraDatabase for Room. createOpenHelper wraps a RoomOpenHelper delegate that
 * creates the four tables, drops them on destructive migration, and checks each table's columns
 * against the disk schema after a migration. The version 3 and IDENTITY_HASH given there let
 * RoomOpenHelper decide whether to create, migrate or reject the file. createInvalidationTracker
 * registers the same four tables so observers hear about writes, and clearAllTables empties them
 * in one transaction. The four DAO getters each build their DAO once and share this instance's
 * lock.
 */
package io.tormera.sdk.internal.storage.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import io.tormera.sdk.AdvertisingDao;
import io.tormera.sdk.AdvertisingDaoImpl;
import io.tormera.sdk.AdvertisingEventDao;
import io.tormera.sdk.AdvertisingEventDaoBase;
import io.tormera.sdk.AnalyticEventDao;
import io.tormera.sdk.AnalyticEventDaoBase;
import io.tormera.sdk.RewardDao;
import io.tormera.sdk.RewardDaoBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of TormeraDatabase, schema version 3. Room.databaseBuilder finds this class
 * by name and creates it through the public no-arg constructor.
 */
public final class TormeraDatabase_Impl extends TormeraDatabase {

    // Written to room_master_table and checked on every open. Must change whenever the schema
    // changes.
    private static final String IDENTITY_HASH = "c3f0a7d29b4e4185a6d1e08f5b27c94e";

    /**
     * volatile makes a DAO written inside a getter's synchronized block visible to the unlocked
     * null check that other threads run first. Each of the four fields starts null and is assigned
     * at most once.
     */
    private volatile AdvertisingEventDaoBase _advertisingEventDaoBase;

    private volatile RewardDaoBase _rewardDaoBase;

    private volatile AnalyticEventDaoBase _analyticEventDaoBase;

    private volatile AdvertisingDao _advertisingDao;

    /**
     * Nothing is set up here; Room supplies the configuration later through createOpenHelper.
     */
    public TormeraDatabase_Impl() {
    }

    /**
     * Builds the SQLite open helper for this database. RoomOpenHelper receives the schema delegate
     * below, and the platform helper opens the file named in config and routes create, upgrade and
     * open events to it.
     */
    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // Version 3 is the target schema. A file at a lower version goes through the configured
        // migrations and must then pass onValidateSchema, or the open fails. IDENTITY_HASH is
        // passed after this delegate as both the current and the legacy hash, so a file stamped
        // with either form must match it.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Columns of nested groups are flattened with a prefix, for example the tracker
                // group gives trackerimpression through trackervideoEnd, and likewise for source,
                // config, auction, target and asset. Only id, type, contentType, duration and
                // isOutdated are NOT NULL, so every prefixed column may hold null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `StorableAdvertising` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `contentType` TEXT NOT NULL, `duration` INTEGER NOT NULL, `campaignId` TEXT, `isOutdated` INTEGER NOT NULL, `sourcehigh` TEXT, `sourcemid` TEXT, `sourcelow` TEXT, `trackerimpression` TEXT, `trackerrewardClick` TEXT, `trackerrewardImpression` TEXT, `trackerskip` TEXT, `trackeradReward` TEXT, `trackervideoStart` TEXT, `trackervideo1stQuartile` TEXT, `trackervideoMidpoint` TEXT, `trackervideo3rdQuartile` TEXT, `trackervideoEnd` TEXT, `configcpi` REAL, `configaudioMuted` INTEGER, `configskipcountdown` INTEGER, `configskipdelay` INTEGER, `configpromptplayback` INTEGER, `configpromptdismiss` INTEGER, `auctionbidCpi` REAL, `auctionbidCpm` INTEGER, `auctionplatform` TEXT, `targetAppstoreId` TEXT, `targetAppiconUrl` TEXT, `targetAppstoreName` TEXT, `assetisMissing` INTEGER, `assetcontentPath` TEXT, `assetassetPath` TEXT, PRIMARY KEY(`id`))");
                // adId is plain TEXT with no foreign key or index, so deleting a
                // StorableAdvertising row leaves in place the events that carry its id.
                db.execSQL("CREATE TABLE IF NOT EXISTS `StorableAdvertisingEvent` (`id` TEXT NOT NULL, `adId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `eventType` TEXT NOT NULL, `tracker` TEXT NOT NULL, `payload` TEXT NOT NULL, `sessionId` TEXT NOT NULL, `cookieId` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // All six analytic event columns are NOT NULL, so an insert with any null field
                // fails with a constraint error.
                db.execSQL("CREATE TABLE IF NOT EXISTS `StorableAnalyticEvent` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `sessionId` TEXT NOT NULL, `cookieId` TEXT NOT NULL, `payload` TEXT NOT NULL, PRIMARY KEY(`id`))");
                // adType and installClickSource come last, in the order and with the defaults that
                // MIGRATION_1_2 and MIGRATION_2_3 add them, so new and migrated tables match.
                db.execSQL("CREATE TABLE IF NOT EXISTS `StorableReward` (`id` TEXT NOT NULL, `claimed` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `advertising` TEXT NOT NULL, `adType` TEXT NOT NULL DEFAULT 'REWARDED', `installClickSource` TEXT DEFAULT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed key 42 overwrites the row instead of adding one.
                // Running this again after dropAllTables, which keeps room_master_table, therefore
                // still leaves a single row with the current hash.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            // Used when Room falls back to destructive migration. All four tables are dropped,
            // createAllTables then rebuilds them, and every registered callback hears
            // onDestructiveMigration, so all stored ads, events and rewards are lost.
            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `StorableAdvertising`");
                db.execSQL("DROP TABLE IF EXISTS `StorableAdvertisingEvent`");
                db.execSQL("DROP TABLE IF EXISTS `StorableAnalyticEvent`");
                db.execSQL("DROP TABLE IF EXISTS `StorableReward`");
                // mCallbacks is read once into a local and may be null when the builder registered
                // no callbacks; onCreate and onOpen below use the same pattern.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            // Runs after createAllTables on a new file and only forwards the event to registered
            // callbacks.
            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            // Runs each time the database is opened, after any create or migrate step.
            // Initialising the invalidation tracker on this connection lets later writes to the
            // four tables be reported.
            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // mDatabase must be set before the invalidation tracker is initialised on it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            // Runs before the migrations in an upgrade and removes any trigger that
            // DBUtil.dropFtsSyncTriggers recognises; this schema declares no FTS table.
            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
                // Each table is compared column by column with what is on disk. The first mismatch
                // fails validation with the expected and found table descriptions.
                final HashMap<String, TableInfo.Column> _columnsStorableAdvertising = new HashMap<String, TableInfo.Column>(34);
                // The Column arguments are the name, SQLite type, NOT NULL flag, position in the
                // primary key, default value as SQL text, and source marker. id has position 1 as
                // the sole key column, and every other column has 0. Example: a file whose type
                // column allowed nulls would read back notNull false and fail the comparison.
                _columnsStorableAdvertising.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("contentType", new TableInfo.Column("contentType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("campaignId", new TableInfo.Column("campaignId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("isOutdated", new TableInfo.Column("isOutdated", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("sourcehigh", new TableInfo.Column("sourcehigh", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("sourcemid", new TableInfo.Column("sourcemid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("sourcelow", new TableInfo.Column("sourcelow", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("trackerimpression", new TableInfo.Column("trackerimpression", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("trackerrewardClick", new TableInfo.Column("trackerrewardClick", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("trackerrewardImpression", new TableInfo.Column("trackerrewardImpression", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("trackerskip", new TableInfo.Column("trackerskip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("trackeradReward", new TableInfo.Column("trackeradReward", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("trackervideoStart", new TableInfo.Column("trackervideoStart", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("trackervideo1stQuartile", new TableInfo.Column("trackervideo1stQuartile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("trackervideoMidpoint", new TableInfo.Column("trackervideoMidpoint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("trackervideo3rdQuartile", new TableInfo.Column("trackervideo3rdQuartile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("trackervideoEnd", new TableInfo.Column("trackervideoEnd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // configcpi and auctionbidCpi expect REAL affinity; a column stored with another
                // affinity fails validation even if its values could convert.
                _columnsStorableAdvertising.put("configcpi", new TableInfo.Column("configcpi", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("configaudioMuted", new TableInfo.Column("configaudioMuted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("configskipcountdown", new TableInfo.Column("configskipcountdown", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("configskipdelay", new TableInfo.Column("configskipdelay", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("configpromptplayback", new TableInfo.Column("configpromptplayback", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("configpromptdismiss", new TableInfo.Column("configpromptdismiss", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("auctionbidCpi", new TableInfo.Column("auctionbidCpi", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("auctionbidCpm", new TableInfo.Column("auctionbidCpm", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("auctionplatform", new TableInfo.Column("auctionplatform", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("targetAppstoreId", new TableInfo.Column("targetAppstoreId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("targetAppiconUrl", new TableInfo.Column("targetAppiconUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("targetAppstoreName", new TableInfo.Column("targetAppstoreName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("assetisMissing", new TableInfo.Column("assetisMissing", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("assetcontentPath", new TableInfo.Column("assetcontentPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertising.put("assetassetPath", new TableInfo.Column("assetassetPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // No foreign keys or indices are expected, matching the CREATE TABLE statement,
                // which declares neither.
                final HashSet<TableInfo.ForeignKey> _foreignKeysStorableAdvertising = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesStorableAdvertising = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoStorableAdvertising = new TableInfo("StorableAdvertising", _columnsStorableAdvertising, _foreignKeysStorableAdvertising, _indicesStorableAdvertising);
                final TableInfo _existingStorableAdvertising = TableInfo.read(db, "StorableAdvertising");
                if (!_infoStorableAdvertising.equals(_existingStorableAdvertising)) {
                    // An invalid result makes RoomOpenHelper fail the open with this text, which
                    // names the table, the entity class and both descriptions. The tables after
                    // this one are not checked.
                    return new RoomOpenHelper.ValidationResult(false, "StorableAdvertising(io.tormera.sdk.internal.storage.database.StorableAdvertising).\n"
                            + " Expected:\n" + _infoStorableAdvertising + "\n"
                            + " Found:\n" + _existingStorableAdvertising);
                }
                // Capacity 8 matches the eight columns of StorableAdvertisingEvent, and the check
                // runs the same steps as for StorableAdvertising.
                final HashMap<String, TableInfo.Column> _columnsStorableAdvertisingEvent = new HashMap<String, TableInfo.Column>(8);
                _columnsStorableAdvertisingEvent.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertisingEvent.put("adId", new TableInfo.Column("adId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertisingEvent.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertisingEvent.put("eventType", new TableInfo.Column("eventType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertisingEvent.put("tracker", new TableInfo.Column("tracker", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertisingEvent.put("payload", new TableInfo.Column("payload", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertisingEvent.put("sessionId", new TableInfo.Column("sessionId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAdvertisingEvent.put("cookieId", new TableInfo.Column("cookieId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysStorableAdvertisingEvent = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesStorableAdvertisingEvent = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoStorableAdvertisingEvent = new TableInfo("StorableAdvertisingEvent", _columnsStorableAdvertisingEvent, _foreignKeysStorableAdvertisingEvent, _indicesStorableAdvertisingEvent);
                final TableInfo _existingStorableAdvertisingEvent = TableInfo.read(db, "StorableAdvertisingEvent");
                if (!_infoStorableAdvertisingEvent.equals(_existingStorableAdvertisingEvent)) {
                    return new RoomOpenHelper.ValidationResult(false, "StorableAdvertisingEvent(io.tormera.sdk.internal.storage.database.StorableAdvertisingEvent).\n"
                            + " Expected:\n" + _infoStorableAdvertisingEvent + "\n"
                            + " Found:\n" + _existingStorableAdvertisingEvent);
                }
                // Same check for the six analytic event columns, all NOT NULL.
                final HashMap<String, TableInfo.Column> _columnsStorableAnalyticEvent = new HashMap<String, TableInfo.Column>(6);
                _columnsStorableAnalyticEvent.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAnalyticEvent.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAnalyticEvent.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAnalyticEvent.put("sessionId", new TableInfo.Column("sessionId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAnalyticEvent.put("cookieId", new TableInfo.Column("cookieId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableAnalyticEvent.put("payload", new TableInfo.Column("payload", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysStorableAnalyticEvent = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesStorableAnalyticEvent = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoStorableAnalyticEvent = new TableInfo("StorableAnalyticEvent", _columnsStorableAnalyticEvent, _foreignKeysStorableAnalyticEvent, _indicesStorableAnalyticEvent);
                final TableInfo _existingStorableAnalyticEvent = TableInfo.read(db, "StorableAnalyticEvent");
                if (!_infoStorableAnalyticEvent.equals(_existingStorableAnalyticEvent)) {
                    return new RoomOpenHelper.ValidationResult(false, "StorableAnalyticEvent(io.tormera.sdk.internal.storage.database.StorableAnalyticEvent).\n"
                            + " Expected:\n" + _infoStorableAnalyticEvent + "\n"
                            + " Found:\n" + _existingStorableAnalyticEvent);
                }
                // StorableReward is the only table with column defaults, so besides types and
                // nullability its defaults must also match the text on disk.
                final HashMap<String, TableInfo.Column> _columnsStorableReward = new HashMap<String, TableInfo.Column>(6);
                _columnsStorableReward.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableReward.put("claimed", new TableInfo.Column("claimed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableReward.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsStorableReward.put("advertising", new TableInfo.Column("advertising", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // A non-null default here is compared with the dflt_value SQLite reports, which is
                // the default's SQL text as written in CREATE TABLE or ALTER TABLE.
                _columnsStorableReward.put("adType", new TableInfo.Column("adType", "TEXT", true, 0, "'REWARDED'", TableInfo.CREATED_FROM_ENTITY));
                // installClickSource may be null, and its expected default is the SQL text NULL,
                // matching DEFAULT NULL in createAllTables. A table created without that clause
                // reports no default and fails the comparison.
                _columnsStorableReward.put("installClickSource", new TableInfo.Column("installClickSource", "TEXT", false, 0, "NULL", TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysStorableReward = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesStorableReward = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoStorableReward = new TableInfo("StorableReward", _columnsStorableReward, _foreignKeysStorableReward, _indicesStorableReward);
                final TableInfo _existingStorableReward = TableInfo.read(db, "StorableReward");
                if (!_infoStorableReward.equals(_existingStorableReward)) {
                    return new RoomOpenHelper.ValidationResult(false, "StorableReward(io.tormera.sdk.internal.storage.database.StorableReward).\n"
                            + " Expected:\n" + _infoStorableReward + "\n"
                            + " Found:\n" + _existingStorableReward);
                }
                // Reached only when all four tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        // The file name comes from config. A null name, as given for an in-memory database, makes
        // SQLite open the database in memory.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        // The factory in config creates the actual helper, by default the framework SQLite one. No
        // connection is opened until a database is first requested from it.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Registers the four tables, with no FTS shadow tables or views, so observers of queries on
     * any of them are told after a write changes that table.
     */
    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "StorableAdvertising", "StorableAdvertisingEvent", "StorableAnalyticEvent", "StorableReward");
    }

    /**
     * Deletes every row inside one transaction, so either all four tables are emptied or, if a
     * DELETE throws, none are. Calling this on the main thread makes assertNotMainThread throw
     * unless main-thread queries were allowed.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `StorableAdvertising`");
            _db.execSQL("DELETE FROM `StorableAdvertisingEvent`");
            _db.execSQL("DELETE FROM `StorableAnalyticEvent`");
            _db.execSQL("DELETE FROM `StorableReward`");
            super.setTransactionSuccessful();
        } finally {
            // Ending the transaction commits the deletes, or rolls them back if an exception
            // skipped setTransactionSuccessful.
            super.endTransaction();
            // The checkpoint and VACUUM run after the transaction ends; VACUUM cannot run inside
            // one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // If the caller already had a transaction open, endTransaction above closed only the
            // inner one and inTransaction stays true. VACUUM is then skipped, and the rows are
            // removed once the outer transaction commits.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * The keys are the four DAO types handed out by the getters below.
     */
    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // No DAO needs a type converter, so every entry is an empty list.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(AdvertisingEventDaoBase.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(RewardDaoBase.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(AnalyticEventDaoBase.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(AdvertisingDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    /**
     * Empty because no auto-migration is declared, so no AutoMigrationSpec has to be given to the
     * builder.
     */
    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // Schema changes are handled by the manual migrations in DatabaseMigrations only.
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    /**
     * Creates the DAO lazily with double-checked locking. The unlocked read returns an existing
     * DAO at once; otherwise the lock on this is taken and the field is checked again. Example:
     * two threads both see null, one creates the AdvertisingEventDao and stores it, and the other
     * then finds it set and returns the same instance.
     */
    @Override
    public AdvertisingEventDaoBase adEventDao() {
        if (_advertisingEventDaoBase != null) {
            return _advertisingEventDaoBase;
        } else {
            synchronized (this) {
                if (_advertisingEventDaoBase == null) {
                    _advertisingEventDaoBase = new AdvertisingEventDao(this);
                }
                return _advertisingEventDaoBase;
            }
        }
    }

    /**
     * Same pattern as adEventDao. All four getters lock on this, so the first creation of one DAO
     * briefly blocks the first creation of the others.
     */
    @Override
    public RewardDaoBase rewardDao() {
        if (_rewardDaoBase != null) {
            return _rewardDaoBase;
        } else {
            synchronized (this) {
                if (_rewardDaoBase == null) {
                    _rewardDaoBase = new RewardDao(this);
                }
                return _rewardDaoBase;
            }
        }
    }

    /**
     * Same pattern; the AnalyticEventDao built here is handed out as AnalyticEventDaoBase.
     */
    @Override
    public AnalyticEventDaoBase analyticEventDao() {
        if (_analyticEventDaoBase != null) {
            return _analyticEventDaoBase;
        } else {
            synchronized (this) {
                if (_analyticEventDaoBase == null) {
                    _analyticEventDaoBase = new AnalyticEventDao(this);
                }
                return _analyticEventDaoBase;
            }
        }
    }

    /**
     * Same pattern; the AdvertisingDao returned is an AdvertisingDaoImpl built with this database
     * as its only argument.
     */
    @Override
    public AdvertisingDao advertisingDao() {
        if (_advertisingDao != null) {
            return _advertisingDao;
        } else {
            synchronized (this) {
                if (_advertisingDao == null) {
                    _advertisingDao = new AdvertisingDaoImpl(this);
                }
                return _advertisingDao;
            }
        }
    }
}
