/*
 * Bundles the texts, an optional number and an optional Compose image into one value.
 */
package io.tormera.sdk

import androidx.compose.ui.graphics.ImageBitmap

data class ClaimContent(
    val title: String,
    val message: String,
    val buttonText: String,
    val claimNumber: Int?,
    val icon: ImageBitmap?,
)
