package io.tormera.sdk;

import kotlin.Unit;
import io.tormera.sdk.internal.storage.database.StorableAnalyticEvent;

import java.util.concurrent.Callable;

/**
 * Inserts all the events in one transaction, so either every row is written or none is.
 */
public class InsertEventsTask implements Callable {
    public final AnalyticEventDao owner;
    public final StorableAnalyticEvent[] events;

    public InsertEventsTask(AnalyticEventDao owner, StorableAnalyticEvent[] events) {
        this.owner = owner;
        this.events = events;
    }

    @Override
    public Object call() throws Exception {
        owner.database.beginTransaction();

        try {
            owner.insertAdapter.insert(events);
            // If an insert throws, this mark is skipped and endTransaction rolls everything back.
            owner.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            owner.database.endTransaction();
        }
    }
}
