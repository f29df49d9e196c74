/*
 * Binds BaseRepository's element type to StorableReward; RewardDao supplies the implementation.
 */
package io.tormera.sdk;

import io.tormera.sdk.internal.storage.database.StorableReward;

public abstract class RewardDaoBase extends BaseRepository<StorableReward> {
}
