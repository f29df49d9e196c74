/*
 * Removes a batch of stored rewards with the DAO's delete adapter inside one Room transaction,
 * wrapped as a Callable whose result is Kotlin's Unit.
 */
package io.tormera.sdk;

import androidx.room.RoomDatabase;

import io.tormera.sdk.internal.storage.database.StorableReward;

import kotlin.Unit;

import java.util.concurrent.Callable;

/**
 * Every reward is handled in one transaction, so either all rows change or none do.
 */
@SuppressWarnings("unchecked")
public class DeleteRewardsTask implements Callable {
    public final RewardDao dao;
    public final StorableReward[] rewards;

    public DeleteRewardsTask(final RewardDao dao, final StorableReward[] rewards) {
        this.dao = dao;
        this.rewards = rewards;
    }

    @Override
    public Object call() throws Exception {
        final RoomDatabase __db = this.dao.database;
        __db.beginTransaction();
        try {
            dao.deleteAdapter.handleMultiple(rewards);
            // Skipped if handleMultiple throws, so the finally block rolls the whole batch back.
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            // Reached on both paths: it commits when setTransactionSuccessful ran and otherwise
            // rolls back, while any exception from the delete still reaches whoever called call().
            // An empty array yields an empty commit.
            __db.endTransaction();
        }
    }
}
