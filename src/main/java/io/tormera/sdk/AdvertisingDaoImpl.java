/*
 * Stores and loads StorableAdvertising objects in the StorableAdvertising table through Room, as
 * Kotlin suspend calls that each take a Continuation and run through CoroutinesRoom.execute. On
 * write, the insert adapter flattens the entity and its six nested objects (source, tracker,
 * config with its own skip and prompt, auction, targetApp, asset) into 34 positional columns whose
 * names carry the nested field's prefix, such as sourcehigh or configskipdelay. Tracker URL arrays
 * become JSON text through the shared StringListConverter. getAll takes the reverse path and
 * rebuilds a nested object only when at least one of its columns is non-NULL, so a nested object
 * whose columns are all NULL comes back as null. Rows are removed by entity id, by a list of ids,
 * or all at once, and insertItems and delete hand their work to task objects built from this
 * instance.
 */
package io.tormera.sdk;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import io.tormera.sdk.internal.storage.database.StorableAdvertising;

import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The column list in the insert query, the positions used in bind, and the column names read in
 * getAll must all agree; adding or renaming a field means changing all three places and the
 * constructor calls that rebuild the row.
 */
@SuppressWarnings("unchecked")
public final class AdvertisingDaoImpl extends AdvertisingDao {
    /**
     * Database that every query and statement here runs against; clear and deleteByIds also open
     * their own transactions on it, inside the one CoroutinesRoom.execute already asks for.
     */
    public final RoomDatabase database;
    /**
     * Writes one row per entity with INSERT OR REPLACE, so a row that collides on the table's
     * primary key or a unique constraint is replaced instead of causing a failure. It is public,
     * so classes handed this instance can reach it.
     */
    public final EntityInsertionAdapter<StorableAdvertising> insertAdapter;
    /**
     * Despite its type, this adapter only carries a DELETE keyed on id, and the id is the only
     * value it binds from an entity.
     */
    public final EntityDeletionOrUpdateAdapter<StorableAdvertising> deleteOrUpdateAdapter;
    /**
     * Shared statement for emptying the table; callers acquire it, use it and release it, as clear
     * does, so one compiled statement is reused across calls.
     */
    public final SharedSQLiteStatement deleteAllStatement;
    /**
     * One converter instance serves both directions: toJson turns each tracker URL array into text
     * when binding, and fromJson turns the stored text back into arrays in getAll.
     */
    public final StringListConverter stringListConverter = new StringListConverter();

    /**
     * Records the database before building the three statement objects, each of which keeps the
     * same database and supplies its SQL text through createQuery.
     */
    public AdvertisingDaoImpl(final RoomDatabase __db) {
        super();
        this.database = __db;
        // Bind positions below match the column order in createQuery one to one: position 1 is id,
        // 2 to 6 are the flat fields, 7 to 9 are source, 10 to 19 tracker, 20 to 25 config, 26 to
        // 28 auction, 29 to 31 targetApp and 32 to 34 asset.
        insertAdapter = new EntityInsertionAdapter<StorableAdvertising>(__db) {
            @Override
            public String createQuery() {
                // Thirty-four columns and thirty-four placeholders; nested fields are stored under
                // their parent's name as a prefix, for example source.medium in sourcemid and
                // config.skip.delay in configskipdelay.
                return "INSERT OR REPLACE INTO `StorableAdvertising` (`id`,`type`,`contentType`,`duration`,`campaignId`,`isOutdated`,`sourcehigh`,`sourcemid`,`sourcelow`,`trackerimpression`,`trackerrewardClick`,`trackerrewardImpression`,`trackerskip`,`trackeradReward`,`trackervideoStart`,`trackervideo1stQuartile`,`trackervideoMidpoint`,`trackervideo3rdQuartile`,`trackervideoEnd`,`configcpi`,`configaudioMuted`,`configskipcountdown`,`configskipdelay`,`configpromptplayback`,`configpromptdismiss`,`auctionbidCpi`,`auctionbidCpm`,`auctionplatform`,`targetAppstoreId`,`targetAppiconUrl`,`targetAppstoreName`,`assetisMissing`,`assetcontentPath`,`assetassetPath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills all 34 positions for one entity and binds each position on every path, so a
            // value from an earlier row can never stay bound when the statement is reused. A null
            // nested object or null string is written as SQL NULL.
            @Override
            public void bind(final SupportSQLiteStatement statement, final StorableAdvertising entity) {
                // Null strings go through bindNull because bindString does not accept null; the
                // same pattern repeats for every String column below.
                if (entity.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.id);
                }
                if (entity.type == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.type);
                }
                if (entity.contentType == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.contentType);
                }
                // Bound without a null check, so this column always receives a number; getAll
                // reads it back with getInt.
                statement.bindLong(4, entity.duration);
                if (entity.campaignId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.campaignId);
                }
                // SQLite has no boolean type, so true is stored as 1 and false as 0; getAll turns
                // any non-zero value back into true.
                final int _tmp = entity.isOutdated ? 1 : 0;
                statement.bindLong(6, _tmp);
                // When source is present each of its three strings is bound on its own; when it is
                // absent all three columns become NULL, which is the exact pattern getAll reads as
                // a missing source.
                final StorableAdSource _tmpSource = entity.source;
                if (_tmpSource != null) {
                    if (_tmpSource.high == null) {
                        statement.bindNull(7);
                    } else {
                        statement.bindString(7, _tmpSource.high);
                    }
                    if (_tmpSource.medium == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindString(8, _tmpSource.medium);
                    }
                    if (_tmpSource.low == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindString(9, _tmpSource.low);
                    }
                } else {
                    // This is the same NULL triple that a source holding three null strings
                    // produces, so both cases come back from getAll as a null source.
                    statement.bindNull(7);
                    statement.bindNull(8);
                    statement.bindNull(9);
                }
                final StorableAdTracker _tmpTracker = entity.tracker;
                if (_tmpTracker != null) {
                    // Each tracker array is stored as the text toJson returns, and a null result
                    // becomes SQL NULL. On read, getAll throws for a present tracker unless
                    // fromJson turns every one of these ten values into a non-null array.
                    final String _tmp_1 = stringListConverter.toJson(_tmpTracker.impressionUrls);
                    if (_tmp_1 == null) {
                        statement.bindNull(10);
                    } else {
                        statement.bindString(10, _tmp_1);
                    }
                    final String _tmp_2 = stringListConverter.toJson(_tmpTracker.rewardClickUrls);
                    if (_tmp_2 == null) {
                        statement.bindNull(11);
                    } else {
                        statement.bindString(11, _tmp_2);
                    }
                    final String _tmp_3 = stringListConverter.toJson(_tmpTracker.rewardImpressionUrls);
                    if (_tmp_3 == null) {
                        statement.bindNull(12);
                    } else {
                        statement.bindString(12, _tmp_3);
                    }
                    final String _tmp_4 = stringListConverter.toJson(_tmpTracker.skipUrls);
                    if (_tmp_4 == null) {
                        statement.bindNull(13);
                    } else {
                        statement.bindString(13, _tmp_4);
                    }
                    final String _tmp_5 = stringListConverter.toJson(_tmpTracker.adRewardUrls);
                    if (_tmp_5 == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindString(14, _tmp_5);
                    }
                    final String _tmp_6 = stringListConverter.toJson(_tmpTracker.videoStartUrls);
                    if (_tmp_6 == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindString(15, _tmp_6);
                    }
                    final String _tmp_7 = stringListConverter.toJson(_tmpTracker.video1stQuartileUrls);
                    if (_tmp_7 == null) {
                        statement.bindNull(16);
                    } else {
                        statement.bindString(16, _tmp_7);
                    }
                    final String _tmp_8 = stringListConverter.toJson(_tmpTracker.videoMidpointUrls);
                    if (_tmp_8 == null) {
                        statement.bindNull(17);
                    } else {
                        statement.bindString(17, _tmp_8);
                    }
                    final String _tmp_9 = stringListConverter.toJson(_tmpTracker.video3rdQuartileUrls);
                    if (_tmp_9 == null) {
                        statement.bindNull(18);
                    } else {
                        statement.bindString(18, _tmp_9);
                    }
                    final String _tmp_10 = stringListConverter.toJson(_tmpTracker.videoEndUrls);
                    if (_tmp_10 == null) {
                        statement.bindNull(19);
                    } else {
                        statement.bindString(19, _tmp_10);
                    }
                } else {
                    // All ten tracker columns being NULL is the only case in which getAll rebuilds
                    // a null tracker.
                    statement.bindNull(10);
                    statement.bindNull(11);
                    statement.bindNull(12);
                    statement.bindNull(13);
                    statement.bindNull(14);
                    statement.bindNull(15);
                    statement.bindNull(16);
                    statement.bindNull(17);
                    statement.bindNull(18);
                    statement.bindNull(19);
                }
                final StorableAdConfig _tmpConfig = entity.config;
                if (_tmpConfig != null) {
                    // When config is present, cpi and audioMuted are bound without a null check,
                    // so a stored config always has non-NULL columns 20 and 21 and is rebuilt on
                    // read even if skip and prompt are absent.
                    statement.bindDouble(20, _tmpConfig.cpi);
                    final int _tmp_11 = _tmpConfig.audioMuted ? 1 : 0;
                    statement.bindLong(21, _tmp_11);
                    // Skip lives inside config, so its two columns are written only through this
                    // branch; a config without skip leaves positions 22 and 23 NULL.
                    final StorableAdSkip _tmpSkip = _tmpConfig.skip;
                    if (_tmpSkip != null) {
                        statement.bindLong(22, _tmpSkip.countdown);
                        statement.bindLong(23, _tmpSkip.delay);
                    } else {
                        statement.bindNull(22);
                        statement.bindNull(23);
                    }
                    // Prompt flags use the same 1/0 encoding as the other booleans; a missing
                    // prompt leaves positions 24 and 25 NULL and reads back as a null prompt.
                    final StorableAdPrompt _tmpPrompt = _tmpConfig.prompt;
                    if (_tmpPrompt != null) {
                        final int _tmp_12 = _tmpPrompt.playback ? 1 : 0;
                        statement.bindLong(24, _tmp_12);
                        final int _tmp_13 = _tmpPrompt.dismiss ? 1 : 0;
                        statement.bindLong(25, _tmp_13);
                    } else {
                        statement.bindNull(24);
                        statement.bindNull(25);
                    }
                } else {
                    // A missing config clears all six config columns, including those of its
                    // nested skip and prompt.
                    statement.bindNull(20);
                    statement.bindNull(21);
                    statement.bindNull(22);
                    statement.bindNull(23);
                    statement.bindNull(24);
                    statement.bindNull(25);
                }
                final StorableAdAuction _tmpAuction = entity.auction;
                if (_tmpAuction != null) {
                    // bidCpi and bidCpm are bound without a null check whenever auction exists, so
                    // only the platform string can be NULL inside a present auction.
                    statement.bindDouble(26, _tmpAuction.bidCpi);
                    statement.bindLong(27, _tmpAuction.bidCpm);
                    if (_tmpAuction.platform == null) {
                        statement.bindNull(28);
                    } else {
                        statement.bindString(28, _tmpAuction.platform);
                    }
                } else {
                    statement.bindNull(26);
                    statement.bindNull(27);
                    statement.bindNull(28);
                }
                // Target app is three nullable strings; one whose three strings are all null is
                // stored the same as no target app and reads back as null.
                final StorableTargetApp _tmpTargetApp = entity.targetApp;
                if (_tmpTargetApp != null) {
                    if (_tmpTargetApp.storeId == null) {
                        statement.bindNull(29);
                    } else {
                        statement.bindString(29, _tmpTargetApp.storeId);
                    }
                    if (_tmpTargetApp.iconUrl == null) {
                        statement.bindNull(30);
                    } else {
                        statement.bindString(30, _tmpTargetApp.iconUrl);
                    }
                    if (_tmpTargetApp.storeName == null) {
                        statement.bindNull(31);
                    } else {
                        statement.bindString(31, _tmpTargetApp.storeName);
                    }
                } else {
                    statement.bindNull(29);
                    statement.bindNull(30);
                    statement.bindNull(31);
                }
                final StorableAdAsset _tmpAsset = entity.asset;
                if (_tmpAsset != null) {
                    // isMissing is bound for every present asset, so a stored asset keeps column
                    // 32 non-NULL and is rebuilt even when both paths are null.
                    final int _tmp_14 = _tmpAsset.isMissing ? 1 : 0;
                    statement.bindLong(32, _tmp_14);
                    if (_tmpAsset.contentPath == null) {
                        statement.bindNull(33);
                    } else {
                        statement.bindString(33, _tmpAsset.contentPath);
                    }
                    if (_tmpAsset.assetPath == null) {
                        statement.bindNull(34);
                    } else {
                        statement.bindString(34, _tmpAsset.assetPath);
                    }
                } else {
                    statement.bindNull(32);
                    statement.bindNull(33);
                    statement.bindNull(34);
                }
            }
        };
        // Its query matches rows by id alone, so two entities with the same id but different other
        // fields delete the same row.
        deleteOrUpdateAdapter = new EntityDeletionOrUpdateAdapter<StorableAdvertising>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `StorableAdvertising` WHERE `id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final StorableAdvertising entity) {
                // A null id binds NULL, and id = NULL is never true in SQL, so deleting an entity
                // with a null id removes no row.
                if (entity.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.id);
                }
            }
        };
        // Statement text for clear; it has no parameters, so nothing is bound before it runs.
        deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row in the table is removed.
                final String _query = "DELETE FROM StorableAdvertising";
                return _query;
            }
        };
    }

    /**
     * Returns Object under the Kotlin suspend-function convention: either the finished result or
     * the coroutine suspension marker. The work itself is the AdvertisingInsertTask built from
     * this instance and the entities.
     */
    @Override
    public Object insertItems(final StorableAdvertising[] entities, final Continuation continuation) {
        // The true flag asks Room to run the task inside a transaction.
        return CoroutinesRoom.execute(database, true, new AdvertisingInsertTask(this, entities), continuation);
    }

    /**
     * Empties the table; the transaction requested through execute and the explicit
     * beginTransaction below nest, and the removal only becomes permanent once the outer
     * transaction commits.
     */
    @Override
    public Object clear(final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Acquired before the transaction opens; the finally block hands it back to the
                // shared statement so the next clear can reuse the compiled statement.
                final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    // Reached only when the delete did not throw; if it throws, endTransaction
                    // runs without this mark, the transaction rolls back and the exception reaches
                    // the caller's coroutine.
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // endTransaction runs before release, so the statement is returned only after
                    // the transaction has finished, on both success and failure.
                    database.endTransaction();
                    deleteAllStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Same shape as insertItems: the work is the AdvertisingDeleteTask built from this instance
     * and the entities to remove.
     */
    @Override
    public Object delete(final StorableAdvertising[] entities, final Continuation continuation) {
        return CoroutinesRoom.execute(database, true, new AdvertisingDeleteTask(this, entities), continuation);
    }

    /**
     * Reads every row and rebuilds full StorableAdvertising objects, nested ones included; there
     * is no ORDER BY, and without one SQLite promises no particular row order.
     */
    @Override
    public Object getAll(final Continuation<? super List<StorableAdvertising>> continuation) {
        final String _sql = "SELECT * FROM StorableAdvertising";
        // Query object taken from Room's pool with zero bound arguments; the finally block
        // releases it back after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Created here and passed to execute together with the query task, which ties it to the
        // calling coroutine.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // The false flag means this read does not open a transaction of its own.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<StorableAdvertising>>() {
            @Override
            public List<StorableAdvertising> call() throws Exception {
                // The false argument means the cursor is not copied into memory first; it is read
                // in place and must be closed, which the finally block does.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are looked up by name once, before the row loop, so the
                    // table's physical column order does not matter.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    // getColumnIndexOrThrow throws when a name is missing, so a table lacking any
                    // one of these 34 columns fails before the first row is read.
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfCampaignId = CursorUtil.getColumnIndexOrThrow(_cursor, "campaignId");
                    final int _cursorIndexOfIsOutdated = CursorUtil.getColumnIndexOrThrow(_cursor, "isOutdated");
                    final int _cursorIndexOfHigh = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcehigh");
                    final int _cursorIndexOfMedium = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcemid");
                    final int _cursorIndexOfLow = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcelow");
                    final int _cursorIndexOfImpressionUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "trackerimpression");
                    final int _cursorIndexOfRewardClickUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "trackerrewardClick");
                    final int _cursorIndexOfRewardImpressionUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "trackerrewardImpression");
                    final int _cursorIndexOfSkipUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "trackerskip");
                    final int _cursorIndexOfAdRewardUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "trackeradReward");
                    final int _cursorIndexOfVideoStartUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "trackervideoStart");
                    final int _cursorIndexOfVideo1stQuartileUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "trackervideo1stQuartile");
                    final int _cursorIndexOfVideoMidpointUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "trackervideoMidpoint");
                    final int _cursorIndexOfVideo3rdQuartileUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "trackervideo3rdQuartile");
                    final int _cursorIndexOfVideoEndUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "trackervideoEnd");
                    final int _cursorIndexOfCpi = CursorUtil.getColumnIndexOrThrow(_cursor, "configcpi");
                    final int _cursorIndexOfAudioMuted = CursorUtil.getColumnIndexOrThrow(_cursor, "configaudioMuted");
                    final int _cursorIndexOfCountdown = CursorUtil.getColumnIndexOrThrow(_cursor, "configskipcountdown");
                    final int _cursorIndexOfDelay = CursorUtil.getColumnIndexOrThrow(_cursor, "configskipdelay");
                    final int _cursorIndexOfPlayback = CursorUtil.getColumnIndexOrThrow(_cursor, "configpromptplayback");
                    final int _cursorIndexOfDismiss = CursorUtil.getColumnIndexOrThrow(_cursor, "configpromptdismiss");
                    final int _cursorIndexOfBidCpi = CursorUtil.getColumnIndexOrThrow(_cursor, "auctionbidCpi");
                    final int _cursorIndexOfBidCpm = CursorUtil.getColumnIndexOrThrow(_cursor, "auctionbidCpm");
                    final int _cursorIndexOfPlatform = CursorUtil.getColumnIndexOrThrow(_cursor, "auctionplatform");
                    final int _cursorIndexOfStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetAppstoreId");
                    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "targetAppiconUrl");
                    final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "targetAppstoreName");
                    final int _cursorIndexOfIsMissing = CursorUtil.getColumnIndexOrThrow(_cursor, "assetisMissing");
                    final int _cursorIndexOfContentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "assetcontentPath");
                    final int _cursorIndexOfAssetPath = CursorUtil.getColumnIndexOrThrow(_cursor, "assetassetPath");
                    // Capacity is set to the row count up front; an empty table yields an empty
                    // list, never null.
                    final List<StorableAdvertising> _result = new ArrayList<StorableAdvertising>(_cursor.getCount());
                    // moveToNext starts before the first row and returns false after the last, so
                    // each pass builds exactly one entity.
                    while (_cursor.moveToNext()) {
                        final String _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        final String _tmpContentType;
                        if (_cursor.isNull(_cursorIndexOfContentType)) {
                            _tmpContentType = null;
                        } else {
                            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                        }
                        final int _tmpDuration;
                        // Stored with bindLong but read with getInt, which matches the field as
                        // long as stored values stay within int range.
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        final String _tmpCampaignId;
                        if (_cursor.isNull(_cursorIndexOfCampaignId)) {
                            _tmpCampaignId = null;
                        } else {
                            _tmpCampaignId = _cursor.getString(_cursorIndexOfCampaignId);
                        }
                        final boolean _tmpIsOutdated;
                        final int _tmpIsOutdatedValue;
                        _tmpIsOutdatedValue = _cursor.getInt(_cursorIndexOfIsOutdated);
                        // Any non-zero stored value counts as true, matching the 1/0 written by
                        // bind.
                        _tmpIsOutdated = _tmpIsOutdatedValue != 0;
                        final StorableAdSource _tmpSource;
                        // A nested object is rebuilt only if at least one of its columns is
                        // non-NULL. Example: a source stored with high "h" and null medium and low
                        // gives columns h, NULL, NULL, so StorableAdSource("h", null, null) is
                        // built; with all three NULL the source stays null.
                        if (_cursor.isNull(_cursorIndexOfHigh) && _cursor.isNull(_cursorIndexOfMedium) && _cursor.isNull(_cursorIndexOfLow)) {
                            _tmpSource = null;
                        } else {
                            final String _tmpHigh;
                            if (_cursor.isNull(_cursorIndexOfHigh)) {
                                _tmpHigh = null;
                            } else {
                                _tmpHigh = _cursor.getString(_cursorIndexOfHigh);
                            }
                            final String _tmpMedium;
                            if (_cursor.isNull(_cursorIndexOfMedium)) {
                                _tmpMedium = null;
                            } else {
                                _tmpMedium = _cursor.getString(_cursorIndexOfMedium);
                            }
                            final String _tmpLow;
                            if (_cursor.isNull(_cursorIndexOfLow)) {
                                _tmpLow = null;
                            } else {
                                _tmpLow = _cursor.getString(_cursorIndexOfLow);
                            }
                            _tmpSource = new StorableAdSource(_tmpHigh, _tmpMedium, _tmpLow);
                        }
                        final StorableAdTracker _tmpTracker;
                        // Tracker is null only when all ten URL columns are NULL; if even one is
                        // present, all ten are converted and each must yield a non-null array.
                        if (_cursor.isNull(_cursorIndexOfImpressionUrls) && _cursor.isNull(_cursorIndexOfRewardClickUrls) && _cursor.isNull(_cursorIndexOfRewardImpressionUrls) && _cursor.isNull(_cursorIndexOfSkipUrls) && _cursor.isNull(_cursorIndexOfAdRewardUrls) && _cursor.isNull(_cursorIndexOfVideoStartUrls) && _cursor.isNull(_cursorIndexOfVideo1stQuartileUrls) && _cursor.isNull(_cursorIndexOfVideoMidpointUrls) && _cursor.isNull(_cursorIndexOfVideo3rdQuartileUrls) && _cursor.isNull(_cursorIndexOfVideoEndUrls)) {
                            _tmpTracker = null;
                        } else {
                            final String _tmp;
                            if (_cursor.isNull(_cursorIndexOfImpressionUrls)) {
                                _tmp = null;
                            } else {
                                _tmp = _cursor.getString(_cursorIndexOfImpressionUrls);
                            }
                            final String[] _tmpImpressionUrls;
                            // fromJson receives null for a NULL column; a null result throws
                            // IllegalStateException, which ends the whole getAll call after the
                            // finally block closes the cursor, so one unreadable row fails the
                            // read instead of being skipped.
                            _tmpImpressionUrls = stringListConverter.fromJson(_tmp);
                            if (_tmpImpressionUrls == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String _tmp_1;
                            if (_cursor.isNull(_cursorIndexOfRewardClickUrls)) {
                                _tmp_1 = null;
                            } else {
                                _tmp_1 = _cursor.getString(_cursorIndexOfRewardClickUrls);
                            }
                            final String[] _tmpRewardClickUrls;
                            _tmpRewardClickUrls = stringListConverter.fromJson(_tmp_1);
                            if (_tmpRewardClickUrls == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String _tmp_2;
                            if (_cursor.isNull(_cursorIndexOfRewardImpressionUrls)) {
                                _tmp_2 = null;
                            } else {
                                _tmp_2 = _cursor.getString(_cursorIndexOfRewardImpressionUrls);
                            }
                            final String[] _tmpRewardImpressionUrls;
                            _tmpRewardImpressionUrls = stringListConverter.fromJson(_tmp_2);
                            if (_tmpRewardImpressionUrls == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String _tmp_3;
                            if (_cursor.isNull(_cursorIndexOfSkipUrls)) {
                                _tmp_3 = null;
                            } else {
                                _tmp_3 = _cursor.getString(_cursorIndexOfSkipUrls);
                            }
                            final String[] _tmpSkipUrls;
                            _tmpSkipUrls = stringListConverter.fromJson(_tmp_3);
                            if (_tmpSkipUrls == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String _tmp_4;
                            if (_cursor.isNull(_cursorIndexOfAdRewardUrls)) {
                                _tmp_4 = null;
                            } else {
                                _tmp_4 = _cursor.getString(_cursorIndexOfAdRewardUrls);
                            }
                            final String[] _tmpAdRewardUrls;
                            _tmpAdRewardUrls = stringListConverter.fromJson(_tmp_4);
                            if (_tmpAdRewardUrls == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String _tmp_5;
                            if (_cursor.isNull(_cursorIndexOfVideoStartUrls)) {
                                _tmp_5 = null;
                            } else {
                                _tmp_5 = _cursor.getString(_cursorIndexOfVideoStartUrls);
                            }
                            final String[] _tmpVideoStartUrls;
                            _tmpVideoStartUrls = stringListConverter.fromJson(_tmp_5);
                            if (_tmpVideoStartUrls == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String _tmp_6;
                            if (_cursor.isNull(_cursorIndexOfVideo1stQuartileUrls)) {
                                _tmp_6 = null;
                            } else {
                                _tmp_6 = _cursor.getString(_cursorIndexOfVideo1stQuartileUrls);
                            }
                            final String[] _tmpVideo1stQuartileUrls;
                            _tmpVideo1stQuartileUrls = stringListConverter.fromJson(_tmp_6);
                            if (_tmpVideo1stQuartileUrls == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String _tmp_7;
                            if (_cursor.isNull(_cursorIndexOfVideoMidpointUrls)) {
                                _tmp_7 = null;
                            } else {
                                _tmp_7 = _cursor.getString(_cursorIndexOfVideoMidpointUrls);
                            }
                            final String[] _tmpVideoMidpointUrls;
                            _tmpVideoMidpointUrls = stringListConverter.fromJson(_tmp_7);
                            if (_tmpVideoMidpointUrls == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String _tmp_8;
                            if (_cursor.isNull(_cursorIndexOfVideo3rdQuartileUrls)) {
                                _tmp_8 = null;
                            } else {
                                _tmp_8 = _cursor.getString(_cursorIndexOfVideo3rdQuartileUrls);
                            }
                            final String[] _tmpVideo3rdQuartileUrls;
                            _tmpVideo3rdQuartileUrls = stringListConverter.fromJson(_tmp_8);
                            if (_tmpVideo3rdQuartileUrls == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            final String _tmp_9;
                            if (_cursor.isNull(_cursorIndexOfVideoEndUrls)) {
                                _tmp_9 = null;
                            } else {
                                _tmp_9 = _cursor.getString(_cursorIndexOfVideoEndUrls);
                            }
                            final String[] _tmpVideoEndUrls;
                            _tmpVideoEndUrls = stringListConverter.fromJson(_tmp_9);
                            if (_tmpVideoEndUrls == null) {
                                throw new IllegalStateException("Expected non-null java.lang.String[], but it was null.");
                            }
                            _tmpTracker = new StorableAdTracker(_tmpImpressionUrls, _tmpRewardClickUrls, _tmpRewardImpressionUrls, _tmpSkipUrls, _tmpAdRewardUrls, _tmpVideoStartUrls, _tmpVideo1stQuartileUrls, _tmpVideoMidpointUrls, _tmpVideo3rdQuartileUrls, _tmpVideoEndUrls);
                        }
                        final StorableAdConfig _tmpConfig;
                        // Config is null only when all six columns, skip and prompt included, are
                        // NULL; because bind writes cpi and audioMuted for every present config,
                        // rows written by this class never reach the else branch with those two
                        // NULL.
                        if (_cursor.isNull(_cursorIndexOfCpi) && _cursor.isNull(_cursorIndexOfAudioMuted) && _cursor.isNull(_cursorIndexOfCountdown) && _cursor.isNull(_cursorIndexOfDelay) && _cursor.isNull(_cursorIndexOfPlayback) && _cursor.isNull(_cursorIndexOfDismiss)) {
                            _tmpConfig = null;
                        } else {
                            final double _tmpCpi;
                            // Read without a NULL check; for a config written by bind this column
                            // always holds a value.
                            _tmpCpi = _cursor.getDouble(_cursorIndexOfCpi);
                            final boolean _tmpAudioMuted;
                            final int _tmpAudioMutedValue;
                            _tmpAudioMutedValue = _cursor.getInt(_cursorIndexOfAudioMuted);
                            _tmpAudioMuted = _tmpAudioMutedValue != 0;
                            final StorableAdSkip _tmpSkip;
                            // Skip is rebuilt when either countdown or delay is non-NULL. Example:
                            // countdown 5 and delay 2 give StorableAdSkip(5, 2); both NULL leave
                            // skip null while the rest of config is still built.
                            if (_cursor.isNull(_cursorIndexOfCountdown) && _cursor.isNull(_cursorIndexOfDelay)) {
                                _tmpSkip = null;
                            } else {
                                final int _tmpCountdown;
                                _tmpCountdown = _cursor.getInt(_cursorIndexOfCountdown);
                                final int _tmpDelay;
                                _tmpDelay = _cursor.getInt(_cursorIndexOfDelay);
                                _tmpSkip = new StorableAdSkip(_tmpCountdown, _tmpDelay);
                            }
                            final StorableAdPrompt _tmpPrompt;
                            // Prompt follows the same rule with its two flags, and each flag reads
                            // back true when its stored value is non-zero.
                            if (_cursor.isNull(_cursorIndexOfPlayback) && _cursor.isNull(_cursorIndexOfDismiss)) {
                                _tmpPrompt = null;
                            } else {
                                final boolean _tmpPlayback;
                                final int _tmpPlaybackValue;
                                _tmpPlaybackValue = _cursor.getInt(_cursorIndexOfPlayback);
                                _tmpPlayback = _tmpPlaybackValue != 0;
                                final boolean _tmpDismiss;
                                final int _tmpDismissValue;
                                _tmpDismissValue = _cursor.getInt(_cursorIndexOfDismiss);
                                _tmpDismiss = _tmpDismissValue != 0;
                                _tmpPrompt = new StorableAdPrompt(_tmpPlayback, _tmpDismiss);
                            }
                            // Constructor order differs from column order: cpi, skip, prompt, then
                            // audioMuted last.
                            _tmpConfig = new StorableAdConfig(_tmpCpi, _tmpSkip, _tmpPrompt, _tmpAudioMuted);
                        }
                        final StorableAdAuction _tmpAuction;
                        // Auction is rebuilt if any of its three columns is non-NULL; bidCpi and
                        // bidCpm are read as double and int, and platform may stay null.
                        if (_cursor.isNull(_cursorIndexOfBidCpi) && _cursor.isNull(_cursorIndexOfBidCpm) && _cursor.isNull(_cursorIndexOfPlatform)) {
                            _tmpAuction = null;
                        } else {
                            final double _tmpBidCpi;
                            _tmpBidCpi = _cursor.getDouble(_cursorIndexOfBidCpi);
                            final int _tmpBidCpm;
                            _tmpBidCpm = _cursor.getInt(_cursorIndexOfBidCpm);
                            final String _tmpPlatform;
                            if (_cursor.isNull(_cursorIndexOfPlatform)) {
                                _tmpPlatform = null;
                            } else {
                                _tmpPlatform = _cursor.getString(_cursorIndexOfPlatform);
                            }
                            _tmpAuction = new StorableAdAuction(_tmpBidCpi, _tmpBidCpm, _tmpPlatform);
                        }
                        final StorableTargetApp _tmpTargetApp;
                        // Target app follows the all-NULL rule, so a target app with three null
                        // strings written by bind comes back as null.
                        if (_cursor.isNull(_cursorIndexOfStoreId) && _cursor.isNull(_cursorIndexOfIconUrl) && _cursor.isNull(_cursorIndexOfStoreName)) {
                            _tmpTargetApp = null;
                        } else {
                            final String _tmpStoreId;
                            if (_cursor.isNull(_cursorIndexOfStoreId)) {
                                _tmpStoreId = null;
                            } else {
                                _tmpStoreId = _cursor.getString(_cursorIndexOfStoreId);
                            }
                            final String _tmpIconUrl;
                            if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                                _tmpIconUrl = null;
                            } else {
                                _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                            }
                            final String _tmpStoreName;
                            if (_cursor.isNull(_cursorIndexOfStoreName)) {
                                _tmpStoreName = null;
                            } else {
                                _tmpStoreName = _cursor.getString(_cursorIndexOfStoreName);
                            }
                            _tmpTargetApp = new StorableTargetApp(_tmpStoreId, _tmpIconUrl, _tmpStoreName);
                        }
                        final StorableAdAsset _tmpAsset;
                        // Asset is rebuilt whenever isMissing is non-NULL, which bind ensures for
                        // a present asset, or when either path is non-NULL.
                        if (_cursor.isNull(_cursorIndexOfIsMissing) && _cursor.isNull(_cursorIndexOfContentPath) && _cursor.isNull(_cursorIndexOfAssetPath)) {
                            _tmpAsset = null;
                        } else {
                            final boolean _tmpIsMissing;
                            final int _tmpIsMissingValue;
                            _tmpIsMissingValue = _cursor.getInt(_cursorIndexOfIsMissing);
                            _tmpIsMissing = _tmpIsMissingValue != 0;
                            final String _tmpContentPath;
                            if (_cursor.isNull(_cursorIndexOfContentPath)) {
                                _tmpContentPath = null;
                            } else {
                                _tmpContentPath = _cursor.getString(_cursorIndexOfContentPath);
                            }
                            final String _tmpAssetPath;
                            if (_cursor.isNull(_cursorIndexOfAssetPath)) {
                                _tmpAssetPath = null;
                            } else {
                                _tmpAssetPath = _cursor.getString(_cursorIndexOfAssetPath);
                            }
                            _tmpAsset = new StorableAdAsset(_tmpIsMissing, _tmpContentPath, _tmpAssetPath);
                        }
                        // Arguments follow the constructor rather than the column order: the
                        // nested objects come after duration, and campaignId and isOutdated come
                        // last.
                        _result.add(new StorableAdvertising(_tmpId, _tmpType, _tmpContentType, _tmpDuration, _tmpSource, _tmpTracker, _tmpConfig, _tmpAuction, _tmpTargetApp, _tmpAsset, _tmpCampaignId, _tmpIsOutdated));
                    }
                    return _result;
                } finally {
                    // Runs whether the loop completes or throws, so neither the cursor nor the
                    // pooled query is left open after a conversion error.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Deletes every row whose id is in the list, using one statement sized to the list, inside a
     * transaction.
     */
    @Override
    public Object deleteByIds(final List<String> ids, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The SQL text is built inside call, so it reflects the list's contents and size
                // at the moment the task runs.
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("DELETE FROM StorableAdvertising WHERE id IN (");
                final int _inputSize = ids.size();
                // Appends one comma-separated placeholder per id. Example: ids [a, b, c] give
                // DELETE FROM StorableAdvertising WHERE id IN (?,?,?) with a bound at 1, b at 2
                // and c at 3; an empty list gives IN () with nothing bound, and a repeated id just
                // fills a second placeholder.
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                // Compiled fresh on each call because the placeholder count follows the list size;
                // unlike clear, it does not come from a shared statement.
                final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
                // SQLite parameter indexes start at 1, so the counter begins there and advances
                // once per id, in the same order as the placeholders.
                int _argIndex = 1;
                for (String _item: ids) {
                    // A null entry binds NULL, and an id never equals NULL inside IN, so that
                    // entry removes nothing while the other ids still match.
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindString(_argIndex, _item);
                    }
                    _argIndex ++;
                }
                // Binding happens before the transaction opens and only the execution sits inside
                // it; setTransactionSuccessful is reached only if executeUpdateDelete does not
                // throw.
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Commits when the transaction was marked successful and rolls back otherwise,
                    // and runs even when execution throws.
                    database.endTransaction();
                }
            }
        }, continuation);
    }
}
