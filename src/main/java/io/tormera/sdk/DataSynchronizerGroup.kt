/*
 * Passes dispose, start and stop on to each wrapped handler in list order; an exception from one
 * handler stops the calls to those after it.
 */
package io.tormera.sdk

internal data class DataSynchronizerGroup(
    val synchronizers: List<LifecycleHandler>,
) : LifecycleHandler {
    override fun dispose() {
        synchronizers.forEach { it.dispose() }
    }

    override fun start() {
        synchronizers.forEach { it.start() }
    }

    override fun stop() {
        synchronizers.forEach { it.stop() }
    }

}
