/*
 * Display data for an icon: flags, label, optional bitmap, badge count.
 */
package io.tormera.sdk

import androidx.compose.ui.graphics.ImageBitmap

class IconState(
    val isOnline: Boolean,
    val isRewarded: Boolean,
    val text: String,
    val icon: ImageBitmap?,
    val badgeCount: Int
)
