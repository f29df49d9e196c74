/*
 * Inserts a batch of analytic events for AnalyticEventDao.insertItems inside one transaction,
 * reaching setTransactionSuccessful only if every insert succeeds; otherwise endTransaction rolls
 * the whole batch back. It returns Unit for the suspending caller.
 */
package io.tormera.sdk;

import kotlin.Unit;
import io.tormera.sdk.internal.storage.database.StorableAnalyticEvent;

import java.util.concurrent.Callable;

public class InsertEventsTask implements Callable {
    public final AnalyticEventDao dao;
    public final StorableAnalyticEvent[] events;

    public InsertEventsTask(AnalyticEventDao dao, StorableAnalyticEvent[] events) {
        this.dao = dao;
        this.events = events;
    }

    @Override
    public Object call() throws Exception {
        dao.database.beginTransaction();

        try {
            dao.insertAdapter.insert(events);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }
}
