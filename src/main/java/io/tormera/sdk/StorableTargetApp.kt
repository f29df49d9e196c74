/*
 * Holds a target app's store id, with an optional icon URL and store name.
 */
package io.tormera.sdk

internal data class StorableTargetApp(
    @JvmField
    val storeId: String,
    @JvmField
    val iconUrl: String?,
    @JvmField
    val storeName: String?,
)
