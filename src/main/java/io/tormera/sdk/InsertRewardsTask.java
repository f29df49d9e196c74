/*
 * Inserts a batch of rewards for RewardDao.insertItems in one transaction, committed only when
 * every insert succeeds; if any insert throws, endTransaction rolls the whole batch back. It
 * returns Unit for the suspending caller.
 */
package io.tormera.sdk;

import kotlin.Unit;
import io.tormera.sdk.internal.storage.database.StorableReward;

import java.util.concurrent.Callable;

public class InsertRewardsTask implements Callable {
    public final RewardDao dao;
    public final StorableReward[] rewards;

    public InsertRewardsTask(RewardDao dao, StorableReward[] rewards) {
        this.dao = dao;
        this.rewards = rewards;
    }

    @Override
    public Object call() throws Exception {
        dao.database.beginTransaction();

        try {
            dao.insertAdapter.insert(rewards);
            dao.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            dao.database.endTransaction();
        }
    }
}
