/*
 * Inserts a batch of events through AdvertisingEventDao's INSERT OR REPLACE adapter in one
 * transaction. insertItems runs it through CoroutinesRoom.execute, and it returns Unit.
 */
package io.tormera.sdk;

import io.tormera.sdk.internal.storage.database.StorableAdvertisingEvent;

import kotlin.Unit;

import java.util.concurrent.Callable;

public class AdvertisingEventInsertTask implements Callable {
    public final StorableAdvertisingEvent[] events;

    public final AdvertisingEventDao dao;

    public AdvertisingEventInsertTask(AdvertisingEventDao dao, StorableAdvertisingEvent[] events) {
        this.dao = dao;
        this.events = events;
    }

    @Override
    public Object call() throws Exception {
        dao.__db.beginTransaction();
        try {
            dao.__insertionAdapterOfStorableAdvertisingEvent.insert(events);
            // Reached only when every insert succeeds, so a batch that fails partway is not
            // committed.
            dao.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.__db.endTransaction();
        }
    }
}
