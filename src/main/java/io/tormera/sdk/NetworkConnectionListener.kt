package io.tormera.sdk

import androidx.compose.ui.graphics.ImageBitmap
import io.tormera.sdk.NetworkMonitor.NetworkState

internal class RewardNetworkListener(
    private val callback: ClaimRewardViewModel,
    val params: ClaimRewardCommunication,
) : (NetworkState) -> Unit {
    override operator fun invoke(networkState: NetworkState) {
        callback.logger.debug { "network - isConnected = ${networkState.connected}" }
        val unit = if (networkState.connected) {
            val advertising = params.rewards
            val logoImage = params.imageLoader
            val rewardCount = advertising.size
            // When connected, advertising must be non-empty, or first() throws. Only the first
            // entry supplies the name and icon.
            val appDetails = advertising.first().advertising.targetApp

            var logo: ImageBitmap? = null
            appDetails.iconUrl?.let { iconUrl ->
                val result = logoImage.loadInstant(iconUrl).result
                // A failed icon load leaves logo null, and Ready is still emitted.
                if (result.isSuccess) {
                    logo = result.getOrNull() as? ImageBitmap
                }
            }
            ClaimRewardViewModel.ClaimRewardState.Ready(rewardCount, appDetails.storeName, logo)
        } else {
            // Losing the connection always resets the state to Idle.
            ClaimRewardViewModel.ClaimRewardState.Idle
        }
        callback.state = unit
    }
}
