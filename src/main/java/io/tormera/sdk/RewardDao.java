/*
 * Persists rewards in the StorableReward table through Room, running each repository call as a
 * Callable through CoroutinesRoom.execute and resuming the suspended caller with the result. Two
 * fields are converted on the way. clickSource is stored by name in the installClickSource column
 * and mapped back by stringToClickSource. advertising is stored as Gson JSON through converter and
 * parsed back with the same Gson. Inserting, clearing and deleting by id each open their own
 * transaction, so each batch commits or rolls back whole, and getAll returns every row oldest
 * first.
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
import kotlin.coroutines.Continuation;
import io.tormera.sdk.internal.storage.database.StorableReward;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class RewardDao extends RewardDaoBase {
    /**
     * One converter serves both directions: bind writes advertising as JSON with this Gson and
     * getAll parses it back with the same one.
     */
    public final JsonConverter converter = new JsonConverter();
    /**
     * Used by every adapter, task and query here; InsertRewardsTask reaches it and insertAdapter
     * through these public fields.
     */
    public final RoomDatabase database;
    /**
     * INSERT OR REPLACE, so a reward that conflicts with a stored row replaces that row instead of
     * failing the batch.
     */
    public final EntityInsertionAdapter<StorableReward> insertAdapter;
    /**
     * Deletes one row per item, matched on id alone.
     */
    public final EntityDeletionOrUpdateAdapter<StorableReward> deleteAdapter;
    public final SharedSQLiteStatement deleteAllStatement;

    public RewardDao(RoomDatabase roomDatabase) {
        database = roomDatabase;
        insertAdapter = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                // Placeholders 1 to 6 follow the column order in createQuery, where the
                // clickSource field lands in the installClickSource column.
                StorableReward reward = (StorableReward) item;
                String id = reward.id;
                if (id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, id);
                }
                String adType = reward.adType;
                if (adType == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, adType);
                }
                // Booleans are stored as 1 or 0; getAll reads any non-zero value back as true.
                statement.bindLong(3, reward.claimed ? 1 : 0);
                // A primitive long, so it is always bound and needs no null check.
                statement.bindLong(4, reward.timestamp);
                ClickSource source = reward.clickSource;
                if (source == null) {
                    statement.bindNull(5);
                } else {
                    // The name is chosen by ordinal, so this mapping depends on the declaration
                    // order of ClickSource's constants. For example, ordinal 1 stores "OVERLAY",
                    // which stringToClickSource reads back as ClickSource.OVERLAY. Adding or
                    // reordering constants means updating both mappings together.
                    int ordinal = source.ordinal();
                    String sourceName;
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal != 3) {
                                    if (ordinal != 4) {
                                        // Any ordinal above 4 lands here, and the
                                        // IllegalArgumentException aborts the insert.
                                        throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: "
                                                + source);
                                    }
                                    sourceName = "AUTO";
                                } else {
                                    sourceName = "FULLSCREEN_CTA_VIDEO";
                                }
                            } else {
                                sourceName = "FULLSCREEN_CTA_ENDSCREEN";
                            }
                        } else {
                            sourceName = "OVERLAY";
                        }
                    } else {
                        sourceName = "ENDSCREEN";
                    }
                    statement.bindString(5, sourceName);
                }
                // A null advertising is bound as NULL, but getAll requires a non-null advertising
                // on every row it reads and throws IllegalStateException otherwise.
                Advertisement advertising = reward.advertising;
                String advertisingJson;
                if (advertising == null) {
                    advertisingJson = null;
                } else {
                    advertisingJson = converter.gson.toJson(advertising);
                }
                if (advertisingJson == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, advertisingJson);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `StorableReward` (`id`,`adType`,`claimed`,`timestamp`,`installClickSource`,`advertising`) VALUES (?,?,?,?,?,?)";
            }
        };
        deleteAdapter = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                String id = ((StorableReward) item).id;
                if (id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, id);
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `StorableReward` WHERE `id` = ?";
            }
        };
        // Shared statement: clear acquires it and releases it on every call, so the compiled
        // form is reused.
        deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM StorableReward";
            }
        };
    }

    @Override
    public Object delete(StorableReward[] items, Continuation continuation) {
        // Delegates to DeleteRewardsTask with this DAO and the items; true tells Room to use its
        // transaction executor.
        return CoroutinesRoom.execute(database, true, new DeleteRewardsTask(this, items), continuation);
    }

    @Override
    public Object clear(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable() {
            @Override
            public Object call() throws Exception {
                // Acquired before the transaction and released in finally, so the shared statement
                // is returned even when the delete throws.
                SupportSQLiteStatement statement = RewardDao.this.deleteAllStatement.acquire();
                RewardDao.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    // If executeUpdateDelete throws, this line is skipped and endTransaction rolls
                    // back, leaving every reward in place.
                    RewardDao.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RewardDao.this.database.endTransaction();
                    RewardDao.this.deleteAllStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object insertItems(StorableReward[] items, Continuation continuation) {
        // InsertRewardsTask writes the whole array in one transaction; an empty array commits with
        // nothing written.
        return CoroutinesRoom.execute(database, true, new InsertRewardsTask(this, items), continuation);
    }

    /**
     * Inverse of the ordinal mapping in bind. null gives a null source, and each of the five
     * stored names gives its constant. The match is exact and case-sensitive, so any other text,
     * such as "overlay", throws IllegalArgumentException and aborts the read that called it.
     */
    public static ClickSource stringToClickSource(RewardDao dao, String value) {
        ClickSource source;
        if (value == null) {
            source = null;
        } else {
            switch (value) {
                case "OVERLAY":
                    source = ClickSource.OVERLAY;
                    break;
                case "AUTO":
                    source = ClickSource.AUTO;
                    break;
                case "ENDSCREEN":
                    source = ClickSource.ENDSCREEN;
                    break;
                case "FULLSCREEN_CTA_VIDEO":
                    source = ClickSource.FULLSCREEN_CTA_VIDEO;
                    break;
                case "FULLSCREEN_CTA_ENDSCREEN":
                    source = ClickSource.FULLSCREEN_CTA_ENDSCREEN;
                    break;
                default:
                    throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
            }
        }
        return source;
    }

    @Override
    public Object getAll(Continuation<? super List<StorableReward>> continuation) {
        // Unlike the analytic event query there is no LIMIT, so every reward is loaded, oldest
        // first by timestamp.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StorableReward ORDER BY timestamp ASC", 0);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        // false runs this read on Room's query executor instead of inside a transaction.
        return CoroutinesRoom.execute(database, false, signal, new Callable() {
            @Override
            public Object call() throws Exception {
                Cursor cursor = DBUtil.query(RewardDao.this.database, query, false, null);
                ArrayList<StorableReward> list;
                try {
                    // Column indexes are looked up by name once before the loop; a missing column
                    // throws at once.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int adTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "adType");
                    int claimedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "claimed");
                    int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                    int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "installClickSource");
                    int advertisingIndex = CursorUtil.getColumnIndexOrThrow(cursor, "advertising");
                    // Sized to the row count up front; with no rows the loop is skipped and an
                    // empty list is returned.
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String adType = cursor.isNull(adTypeIndex) ? null : cursor.getString(adTypeIndex);
                        boolean claimed = cursor.getInt(claimedIndex) != 0;
                        long timestamp = cursor.getLong(timestampIndex);
                        // The raw column text goes through stringToClickSource, so one unknown
                        // name ends the whole read with an exception.
                        ClickSource source = RewardDao.stringToClickSource(RewardDao.this, cursor.getString(sourceIndex));
                        String advertisingJson;
                        if (cursor.isNull(advertisingIndex)) {
                            advertisingJson = null;
                        } else {
                            advertisingJson = cursor.getString(advertisingIndex);
                        }
                        Advertisement advertising;
                        if (advertisingJson == null) {
                            advertising = null;
                        } else {
                            // Parsed with the same Gson that wrote the JSON in bind.
                            advertising = converter.gson.fromJson(advertisingJson, Advertisement.class);
                        }
                        // A NULL column, or JSON that Gson parses to null, fails the whole call;
                        // no partial list is returned.
                        if (advertising == null) {
                            throw new IllegalStateException("Expected non-null io.tormera.sdk.internal.model.Advertising, but it was null.");
                        }
                        list.add(new StorableReward(id, adType, claimed, timestamp, source, advertising));
                    }
                } finally {
                    // Runs on every path, including the exceptions above, so the cursor is closed
                    // and the pooled query released.
                    cursor.close();
                    query.release();
                }
                return list;
            }
        }, continuation);
    }

    @Override
    public Object deleteByIds(List<String> ids, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable() {
            @Override
            public Object call() throws Exception {
                StringBuilder builder = StringUtil.newStringBuilder();
                builder.append("DELETE FROM StorableReward WHERE id IN (");
                // For ids [a, b, c] this builds DELETE FROM StorableReward WHERE id IN (?,?,?); an
                // empty list yields IN ().
                StringUtil.appendPlaceholders(builder, ids.size());
                String sql = builder.append(")").toString();
                // Compiled on each call because the number of placeholders follows the list size.
                SupportSQLiteStatement statement = RewardDao.this.database.compileStatement(sql);
                int index = 1;
                // Bind indexes start at 1 in list order; a null id binds NULL, which IN never
                // matches, so it removes nothing.
                for (String id : ids) {
                    if (id == null) {
                        statement.bindNull(index);
                    } else {
                        statement.bindString(index, id);
                    }
                    index++;
                }
                RewardDao.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    RewardDao.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    RewardDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }
}
