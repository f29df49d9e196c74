/*
 * Deletes a batch of StorableAdvertising records in one database transaction by passing them to
 * the dao's deleteOrUpdateAdapter. It runs as a Callable that yields Kotlin's Unit.
 */
package io.tormera.sdk;

import io.tormera.sdk.internal.storage.database.StorableAdvertising;

import kotlin.Unit;

import java.util.concurrent.Callable;

public class AdvertisingDeleteTask implements Callable {
    public final AdvertisingDaoImpl dao;

    public final StorableAdvertising[] advertisings;

    public AdvertisingDeleteTask(AdvertisingDaoImpl dao, StorableAdvertising[] advertisings) {
        this.dao = dao;
        this.advertisings = advertisings;
    }

    @Override
    public Object call() throws Exception {
        dao.database.beginTransaction();
        try {
            dao.deleteOrUpdateAdapter.handleMultiple(advertisings);
            // An exception from handleMultiple skips this line, so endTransaction then ends a
            // transaction that was never marked successful.
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }
}
