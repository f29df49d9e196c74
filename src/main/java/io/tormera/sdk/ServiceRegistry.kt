/*
 * Holds the four repositories returned by the EventHub getters and disposes them together. Each
 * lateinit field must be set before its getter or dispose runs, or access throws
 * UninitializedPropertyAccessException.
 */
package io.tormera.sdk

internal class ServiceRegistry(
    private val logger: Logger
): EventHub {
    lateinit var advertising: AdvertisingRepository
    lateinit var analytics: AnalyticEventRepository
    lateinit var event: AdEventRepository
    lateinit var reward: RewardRepository

    override fun getAdEventRepository() = event

    override fun getAdvertisingRepository() = advertising

    override fun getAnalyticEventRepository() = analytics

    override fun getRewardRepository() = reward

    override fun dispose() {
        logger.d()
        listOf(
            advertising, event, reward, analytics
        ).forEach { it.dispose() }
    }
}
