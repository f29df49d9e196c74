package io.tormera.sdk

internal data class StorableTargetApp(
    val storeId: String,
    val iconUrl: String?,
    val storeName: String?,
)
