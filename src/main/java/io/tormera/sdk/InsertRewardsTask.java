package io.tormera.sdk;

import kotlin.Unit;
import io.tormera.sdk.internal.storage.database.StorableReward;

import java.util.concurrent.Callable;

/**
 * Inserts all the rewards in one transaction, so either every row is written or none is.
 */
public class InsertRewardsTask implements Callable {
    public final RewardDao owner;
    public final StorableReward[] rewards;

    public InsertRewardsTask(RewardDao owner, StorableReward[] rewards) {
        this.owner = owner;
        this.rewards = rewards;
    }

    @Override
    public Object call() throws Exception {
        owner.database.beginTransaction();

        try {
            owner.insertAdapter.insert(rewards);
            // If an insert throws, this mark is skipped and endTransaction rolls back.
            owner.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            owner.database.endTransaction();
        }
    }
}
