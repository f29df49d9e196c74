package io.tormera.sdk

internal class ServiceRegistry(
    private val logger: Logger
): EventHub {

    override lateinit var advertising: AdStore
    override lateinit var analytics: AdPlaybackController
    override lateinit var event: EventStore
    override lateinit var reward: RewardStore

    /**
     * All four lateinit stores must be assigned first, or this throws
     * UninitializedPropertyAccessException.
     */
    override fun dispose() {
        logger.debug()
        listOf(
            advertising, event, reward, analytics
        ).forEach { it.dispose() }
    }

}
