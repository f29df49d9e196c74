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
    public final RewardDao holder;
    public final StorableReward[] rewards;

    public DeleteRewardsTask(final RewardDao holder, final StorableReward[] rewards) {
        this.holder = holder;
        this.rewards = rewards;
    }

    @Override
    public Object call() throws Exception {
        final RoomDatabase __db = this.holder.database;
        __db.beginTransaction();
        try {
            holder.deleteAdapter.handleMultiple(rewards);
            // Skipped if handleMultiple throws, so the finally block rolls the whole batch back.
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            __db.endTransaction();
        }
    }
}
