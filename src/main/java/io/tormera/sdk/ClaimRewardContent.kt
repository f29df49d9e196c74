package io.tormera.sdk

import androidx.compose.ui.graphics.ImageBitmap

internal data class ClaimRewardContent(
    val title: String,
    val message: String,
    val buttonText: String,
    val claimNumber: Int?,
    val icon: ImageBitmap?,
)
