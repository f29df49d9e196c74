/*
 * Deletes a batch of events, each matched by id, through AdvertisingEventDao's deletion adapter in
 * one transaction. AdvertisingEventDao.delete hands it to CoroutinesRoom.execute, and it returns
 * Unit.
 */
package io.tormera.sdk;

import io.tormera.sdk.internal.storage.database.StorableAdvertisingEvent;

import kotlin.Unit;

import java.util.concurrent.Callable;

public class AdvertisingEventDeleteTask implements Callable {
    public final StorableAdvertisingEvent[] events;

    public final AdvertisingEventDao dao;

    public AdvertisingEventDeleteTask(AdvertisingEventDao dao, StorableAdvertisingEvent[] events) {
        this.dao = dao;
        this.events = events;
    }

    @Override
    public Object call() throws Exception {
        dao.__db.beginTransaction();
        try {
            dao.__deletionAdapterOfStorableAdvertisingEvent.handleMultiple(events);
            // Skipped if any delete throws, so endTransaction then closes a transaction that was
            // never marked successful.
            dao.__db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.__db.endTransaction();
        }
    }
}
