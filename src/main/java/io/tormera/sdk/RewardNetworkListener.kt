/*
 * Turns each network state into the claim-reward screen state and writes it straight into
 * viewModel.state. When connected it builds Ready from the pending reward count, the first
 * reward's store name and an icon fetched without suspending; otherwise the state is Idle. The
 * rewards are read from the communication on every call, so changes to them show up at the next
 * network event.
 */
package io.tormera.sdk

import androidx.compose.ui.graphics.ImageBitmap
import io.tormera.sdk.NetworkMonitor.NetworkState

internal class RewardNetworkListener(
    private val viewModel: ClaimRewardViewModel,
    val communication: ClaimRewardCommunication,
) : (NetworkState) -> Unit {
    override operator fun invoke(networkState: NetworkState) {
        viewModel.logger.debug { "network - isConnected = ${networkState.connected}" }
        val state = if (networkState.connected) {
            val rewards = communication.rewards
            val imageLoader = communication.imageLoader
            val rewardCount = rewards.size
            // When connected, rewards must be non-empty, or first() throws. Only the first
            // entry supplies the name and icon.
            val appDetails = rewards.first().advertising.targetApp

            var logo: ImageBitmap? = null
            appDetails.iconUrl?.let { iconUrl ->
                val result = imageLoader.loadInstant(iconUrl).result
                // A failed icon load leaves logo null, and Ready is still emitted.
                if (result.isSuccess) {
                    // as? also leaves logo null when a successful load yields something other than
                    // an ImageBitmap.
                    logo = result.getOrNull() as? ImageBitmap
                }
            }
            ClaimRewardViewModel.ClaimRewardState.Ready(rewardCount, appDetails.storeName, logo)
        } else {
            // Losing the connection always resets the state to Idle.
            ClaimRewardViewModel.ClaimRewardState.Idle
        }
        viewModel.state = state
    }
}
