/*
 * Stores analytic events in the StorableAnalyticEvent table through Room, wrapping each repository
 * call in a Callable that CoroutinesRoom.execute runs before resuming the suspended caller with
 * the result. Every write passes true to execute, so it runs on Room's transaction executor.
 * Inserting, clearing and deleting by id also open their own transaction, so each of those batches
 * commits or rolls back as a whole. The adapters and the shared delete-all statement are built
 * once in the constructor against one RoomDatabase and reused on every call. getAll returns at
 * most the 1000 oldest events, so newer rows appear only after older ones are removed.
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
import io.tormera.sdk.internal.storage.database.StorableAnalyticEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class AnalyticEventDao extends AnalyticEventDaoBase {
    /**
     * Used by every adapter, task and query here; InsertEventsTask reaches it and insertAdapter
     * through these public fields to run its own transaction.
     */
    public final RoomDatabase database;
    /**
     * Writes whole events with INSERT OR REPLACE, so a row that conflicts with a stored one
     * replaces it instead of failing the batch.
     */
    public final EntityInsertionAdapter<StorableAnalyticEvent> insertAdapter;
    /**
     * Deletes one row per item, matched on id alone; the item's other fields play no part.
     */
    public final EntityDeletionOrUpdateAdapter<StorableAnalyticEvent> deleteAdapter;
    /**
     * Compiled once and lent out by acquire and release in clear, so repeated clears reuse the
     * compiled statement.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    public AnalyticEventDao(RoomDatabase roomDatabase) {
        database = roomDatabase;
        insertAdapter = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                // Placeholders 1 to 6 follow the column order in createQuery, and changing one
                // side without the other would store values in the wrong columns.
                StorableAnalyticEvent event = (StorableAnalyticEvent) item;
                String id = event.id;
                // bindString does not accept null, so each nullable string goes through bindNull
                // instead; name, sessionId, cookieId and payload follow the same pattern.
                if (id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, id);
                }
                String name = event.name;
                if (name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, name);
                }
                // timestamp is a primitive long, so it needs no null check and is always bound.
                statement.bindLong(3, event.timestamp);
                String sessionId = event.sessionId;
                if (sessionId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, sessionId);
                }
                String cookieId = event.cookieId;
                if (cookieId == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, cookieId);
                }
                String payload = event.payload;
                if (payload == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, payload);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `StorableAnalyticEvent` (`id`,`name`,`timestamp`,`sessionId`,`cookieId`,`payload`) VALUES (?,?,?,?,?,?)";
            }
        };
        deleteAdapter = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                String id = ((StorableAnalyticEvent) item).id;
                if (id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, id);
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `StorableAnalyticEvent` WHERE `id` = ?";
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM StorableAnalyticEvent";
            }
        };
    }

    @Override
    public Object delete(StorableAnalyticEvent[] items, Continuation continuation) {
        // Delegates to DeleteEventsTask with this DAO and the items; true tells Room to use its
        // transaction executor.
        return CoroutinesRoom.execute(database, true, new DeleteEventsTask(this, items), continuation);
    }

    @Override
    public Object clear(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable() {
            @Override
            public Object call() throws Exception {
                // Acquired before the transaction and released only in finally, so the shared
                // statement goes back even when the delete throws.
                SupportSQLiteStatement statement = AnalyticEventDao.this.deleteAllStatement.acquire();
                AnalyticEventDao.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    // If executeUpdateDelete throws, this line is skipped and endTransaction rolls
                    // back, leaving the table unchanged.
                    AnalyticEventDao.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AnalyticEventDao.this.database.endTransaction();
                    AnalyticEventDao.this.deleteAllStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object insertItems(StorableAnalyticEvent[] items, Continuation continuation) {
        // InsertEventsTask writes the whole array in one transaction; an empty array commits with
        // no rows written.
        return CoroutinesRoom.execute(database, true, new InsertEventsTask(this, items), continuation);
    }

    @Override
    public Object getAll(Continuation<? super List<StorableAnalyticEvent>> continuation) {
        // Oldest first by timestamp and capped at 1000 rows; the SQL has no arguments, hence a
        // count of 0.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM StorableAnalyticEvent ORDER BY timestamp ASC LIMIT 1000",
                0);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        // false runs this read on Room's query executor instead of inside a transaction.
        return CoroutinesRoom.execute(database, false, signal, new Callable() {
            @Override
            public Object call() throws Exception {
                Cursor cursor = DBUtil.query(AnalyticEventDao.this.database, query, false, null);
                ArrayList<StorableAnalyticEvent> list;
                try {
                    // Column indexes are looked up by name once before the loop; a missing column
                    // throws at once instead of reading the wrong data.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
                    int sessionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sessionId");
                    int cookieIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cookieId");
                    int payloadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "payload");
                    // Sized to the row count up front; with no rows the loop is skipped and an
                    // empty list is returned.
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Each string column is checked with isNull first, so SQL NULL comes back
                        // as Java null.
                        String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                        String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                        long timestamp = cursor.getLong(timestampIndex);
                        String sessionId = cursor.isNull(sessionIdIndex) ? null : cursor.getString(sessionIdIndex);
                        String cookieId = cursor.isNull(cookieIdIndex) ? null : cursor.getString(cookieIdIndex);
                        String payload = cursor.isNull(payloadIndex) ? null : cursor.getString(payloadIndex);
                        list.add(new StorableAnalyticEvent(id, name, timestamp, sessionId, cookieId, payload));
                    }
                } finally {
                    // Runs even when reading a row throws, so the cursor is closed and the pooled
                    // query is released on every path.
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
                builder.append("DELETE FROM StorableAnalyticEvent WHERE id IN (");
                // For ids [a, b] this builds DELETE FROM StorableAnalyticEvent WHERE id IN (?,?);
                // an empty list yields IN ().
                StringUtil.appendPlaceholders(builder, ids.size());
                String sql = builder.append(")").toString();
                // Compiled on each call because the number of placeholders follows the list size,
                // so one shared statement could not serve all calls.
                SupportSQLiteStatement statement = AnalyticEventDao.this.database.compileStatement(sql);
                int index = 1;
                // Bind indexes start at 1 and follow list order; a null id binds NULL, which an
                // SQL IN test never matches, so that entry deletes nothing.
                for (String id : ids) {
                    if (id == null) {
                        statement.bindNull(index);
                    } else {
                        statement.bindString(index, id);
                    }
                    index++;
                }
                AnalyticEventDao.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    AnalyticEventDao.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AnalyticEventDao.this.database.endTransaction();
                }
            }
        }, continuation);
    }
}
