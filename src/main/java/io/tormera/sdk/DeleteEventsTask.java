/*
 * Deletes a batch of stored analytic events through the DAO's delete adapter within one Room
 * transaction. As a Callable it returns Unit.INSTANCE, so a Kotlin caller sees a Unit result.
 */
package io.tormera.sdk;

import androidx.room.RoomDatabase;

import io.tormera.sdk.internal.storage.database.StorableAnalyticEvent;

import kotlin.Unit;

import java.util.concurrent.Callable;

/**
 * All events are handled in one transaction, so either every row changes or none does.
 */
@SuppressWarnings("unchecked")
public class DeleteEventsTask implements Callable {
    public final AnalyticEventDao dao;
    public final StorableAnalyticEvent[] events;

    public DeleteEventsTask(final AnalyticEventDao dao, final StorableAnalyticEvent[] events) {
        this.dao = dao;
        this.events = events;
    }

    @Override
    public Object call() throws Exception {
        final RoomDatabase __db = this.dao.database;
        __db.beginTransaction();
        try {
            dao.deleteAdapter.handleMultiple(events);
            // Skipped if handleMultiple throws, so the finally block rolls the whole batch back.
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            // Runs on success and failure alike: it commits only if setTransactionSuccessful was
            // reached, and an exception from the delete still propagates to the caller. An empty
            // array commits an empty transaction.
            __db.endTransaction();
        }
    }
}
