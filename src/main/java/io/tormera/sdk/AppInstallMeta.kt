/*
 * A value holder for one app entry's display data; viewType and iconBitmap may be null.
 */
package io.tormera.sdk

import androidx.compose.ui.graphics.ImageBitmap

internal data class AppInstallMeta(
    val viewType: DisplayMode?,
    val isOnline: Boolean,
    val isRewarded: Boolean,
    val name: String,
    val iconBitmap: ImageBitmap?,
    val unclaimedRewards: Int,
)
