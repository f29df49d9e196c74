/*
 * Stores StorableAdvertisingEvent rows in a Room database through suspend-style methods, each
 * handing a Callable and the caller's Continuation to CoroutinesRoom.execute. Writes (insert,
 * delete, clear, deleteByIds) pass the transaction flag and open an explicit transaction around
 * their statement. getAll reads without that flag and maps each cursor row back into an event.
 * Insert and entity delete are delegated to AdvertisingEventInsertTask and
 * AdvertisingEventDeleteTask, which reach back into this object's public database handle and
 * adapters. Those fields must therefore stay public and be set in the constructor before any call.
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

import io.tormera.sdk.internal.storage.database.StorableAdvertisingEvent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each overridden method returns whatever CoroutinesRoom.execute returns for the given
 * Continuation, not the data itself.
 */
public final class AdvertisingEventDao extends AdvertisingEventDaoBase {

    /**
     * The same database is used by every statement here and by the two task classes, which begin
     * and end transactions on it.
     */
    public final RoomDatabase __db;

    /**
     * Its bind order must match the column list in its INSERT, since values are bound by position;
     * AdvertisingEventInsertTask calls insert on it.
     */
    public final EntityInsertionAdapter<StorableAdvertisingEvent> __insertionAdapterOfStorableAdvertisingEvent;

    public final EntityDeletionOrUpdateAdapter<StorableAdvertisingEvent> __deletionAdapterOfStorableAdvertisingEvent;

    public final SharedSQLiteStatement __preparedStmtOfClear;

    public AdvertisingEventDao(RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE means a new event that collides with an existing row on a unique key
        // overwrites that row instead of failing the batch.
        this.__insertionAdapterOfStorableAdvertisingEvent = new EntityInsertionAdapter<StorableAdvertisingEvent>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `StorableAdvertisingEvent` (`id`,`adId`,`timestamp`,`eventType`,`tracker`,`payload`,`sessionId`,`cookieId`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StorableAdvertisingEvent value) {
                // Each nullable String column binds SQL NULL when its field is null, so bindString
                // is never handed a null.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.adId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.adId);
                }
                // timestamp is a primitive long, so it is always bound and needs no null branch.
                stmt.bindLong(3, value.timestamp);
                if (value.eventType == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.eventType);
                }
                if (value.tracker == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.tracker);
                }
                if (value.payload == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.payload);
                }
                if (value.sessionId == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.sessionId);
                }
                if (value.cookieId == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.cookieId);
                }
            }
        };
        // AdvertisingEventDeleteTask runs this adapter through handleMultiple, one DELETE per
        // entity.
        this.__deletionAdapterOfStorableAdvertisingEvent = new EntityDeletionOrUpdateAdapter<StorableAdvertisingEvent>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched by id only; every other field of the passed entity is ignored.
                return "DELETE FROM `StorableAdvertisingEvent` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StorableAdvertisingEvent entity) {
                // A null id binds NULL, and `id = NULL` is never true in SQL, so such an entity
                // deletes nothing.
                if (entity.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.id);
                }
            }
        };
        // One shared statement, acquired and released on each clear call, so concurrent
        // callers do not reuse a live instance.
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM StorableAdvertisingEvent";
            }
        };
    }

    @Override
    public Object insertItems(StorableAdvertisingEvent[] entities, Continuation<? super Unit> $completion) {
        // The true flag tells CoroutinesRoom this is transactional work; the task still opens the
        // transaction itself on the shared database.
        return CoroutinesRoom.execute(__db, true, new AdvertisingEventInsertTask(AdvertisingEventDao.this, entities), $completion);
    }

    @Override
    public Object delete(StorableAdvertisingEvent[] entities, Continuation<? super Unit> $completion) {
        // Removal happens per entity, by id, through the deletion adapter inside
        // AdvertisingEventDeleteTask.
        return CoroutinesRoom.execute(__db, true, new AdvertisingEventDeleteTask(AdvertisingEventDao.this, entities), $completion);
    }

    @Override
    public Object clear(Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired before the transaction starts and released in finally
                // after it ends, so it goes back even when the delete throws.
                final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
                __db.beginTransaction();
                try {
                    // There is no WHERE clause, so every stored event is removed.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfClear.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object getAll(Continuation<? super List<StorableAdvertisingEvent>> $completion) {
        // Oldest events come first; events with equal timestamps have no defined order among
        // themselves.
        final String _sql = "SELECT * FROM StorableAdvertisingEvent ORDER BY timestamp ASC";
        // The query takes zero arguments because it has no placeholders; the pooled query object
        // is released in the callable's finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The signal is passed to execute so that cancelling the coroutine can cancel the running
        // query.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // The false flag marks this as a plain read, not transactional work.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<StorableAdvertisingEvent>>() {
            @Override
            public List<StorableAdvertisingEvent> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indexes are resolved by name once, before the loop; a missing column
                    // throws here instead of yielding -1 later.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfAdId = CursorUtil.getColumnIndexOrThrow(_cursor, "adId");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
                    final int _cursorIndexOfTracker = CursorUtil.getColumnIndexOrThrow(_cursor, "tracker");
                    final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
                    final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
                    final int _cursorIndexOfCookieId = CursorUtil.getColumnIndexOrThrow(_cursor, "cookieId");
                    // Capacity is preset to the row count, so adding every row never grows the
                    // list.
                    final List<StorableAdvertisingEvent> _result = new ArrayList<StorableAdvertisingEvent>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final StorableAdvertisingEvent _item;
                        final String _tmpId;
                        // String columns are read with an isNull check, so SQL NULL becomes Java
                        // null.
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getString(_cursorIndexOfId);
                        }
                        final String _tmpAdId;
                        if (_cursor.isNull(_cursorIndexOfAdId)) {
                            _tmpAdId = null;
                        } else {
                            _tmpAdId = _cursor.getString(_cursorIndexOfAdId);
                        }
                        final long _tmpTimestamp;
                        // timestamp is read without a null check, matching the long that the
                        // insert always binds.
                        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        final String _tmpEventType;
                        if (_cursor.isNull(_cursorIndexOfEventType)) {
                            _tmpEventType = null;
                        } else {
                            _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
                        }
                        final String _tmpTracker;
                        if (_cursor.isNull(_cursorIndexOfTracker)) {
                            _tmpTracker = null;
                        } else {
                            _tmpTracker = _cursor.getString(_cursorIndexOfTracker);
                        }
                        final String _tmpPayload;
                        if (_cursor.isNull(_cursorIndexOfPayload)) {
                            _tmpPayload = null;
                        } else {
                            _tmpPayload = _cursor.getString(_cursorIndexOfPayload);
                        }
                        final String _tmpSessionId;
                        if (_cursor.isNull(_cursorIndexOfSessionId)) {
                            _tmpSessionId = null;
                        } else {
                            _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
                        }
                        final String _tmpCookieId;
                        if (_cursor.isNull(_cursorIndexOfCookieId)) {
                            _tmpCookieId = null;
                        } else {
                            _tmpCookieId = _cursor.getString(_cursorIndexOfCookieId);
                        }
                        // Values are passed in the same order as the insert's column list: id,
                        // adId, timestamp, eventType, tracker, payload, sessionId, cookieId.
                        _item = new StorableAdvertisingEvent(_tmpId, _tmpAdId, _tmpTimestamp, _tmpEventType, _tmpTracker, _tmpPayload, _tmpSessionId, _tmpCookieId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed and the pooled query released even when mapping a row
                    // throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteByIds(List<String> ids, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                // The SQL is built on every call because the placeholder count depends on the list
                // size: for ids ["a", "b", "c"] it becomes DELETE FROM StorableAdvertisingEvent
                // WHERE id IN (?,?,?).
                _stringBuilder.append("DELETE FROM StorableAdvertisingEvent WHERE id IN (");
                final int _inputSize = ids.size();
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                // The statement is compiled fresh on each call, not shared, since its text changes
                // with the list length.
                final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
                // Bind positions start at 1, so with ["a", "b"], "a" binds to position 1 and "b"
                // to position 2.
                int _argIndex = 1;
                for (String _item : ids) {
                    // A null id binds NULL, and no row's id matches NULL through IN.
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindString(_argIndex, _item);
                    }
                    _argIndex++;
                }
                // All ids are bound before the transaction opens; only the execution runs inside
                // it.
                __db.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }
}
