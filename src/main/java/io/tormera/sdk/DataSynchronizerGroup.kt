package io.tormera.sdk

/**
 * Forwards each lifecycle call to every member, in list order.
 */
internal data class DataSynchronizerGroup(
    val synchronizers: List<DataSynchronizer>,
) : DataSynchronizer {
    override fun release() {
        synchronizers.forEach { it.release() }
    }

    override fun resume() {
        synchronizers.forEach { it.resume() }
    }

    override fun pause() {
        synchronizers.forEach { it.pause() }
    }

}
