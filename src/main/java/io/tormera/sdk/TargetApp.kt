/*
 * Store identity, name and optional icon URL of an advertised app.
 */
package io.tormera.sdk

data class TargetApp(
    val storeId: String,
    val storeName: String,
    val iconUrl: String?,
) {
    companion object
}
