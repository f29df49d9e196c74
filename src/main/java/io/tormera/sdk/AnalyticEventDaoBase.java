/*
 * Binds BaseRepository's element type to StorableAnalyticEvent; AnalyticEventDao supplies the
 * implementation.
 */
package io.tormera.sdk;

import io.tormera.sdk.internal.storage.database.StorableAnalyticEvent;

public abstract class AnalyticEventDaoBase extends BaseRepository<StorableAnalyticEvent> {
}
