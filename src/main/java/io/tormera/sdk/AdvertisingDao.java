/*
 * Declares the abstract advertising repository, a BaseRepository specialised to
 * StorableAdvertising entities.
 */
package io.tormera.sdk;

import io.tormera.sdk.internal.storage.database.StorableAdvertising;

public abstract class AdvertisingDao extends BaseRepository<StorableAdvertising> {
}
