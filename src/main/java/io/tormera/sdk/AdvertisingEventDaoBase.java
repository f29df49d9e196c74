/*
 * Abstract base that fixes BaseRepository's type to StorableAdvertisingEvent and adds no members.
 */
package io.tormera.sdk;

import io.tormera.sdk.internal.storage.database.StorableAdvertisingEvent;

public abstract class AdvertisingEventDaoBase extends BaseRepository<StorableAdvertisingEvent> {
}
