/*
 * Three no-argument calls that return nothing, none of which declares an exception.
 */
package io.tormera.sdk

/**
 * The one synchronizer contract: start, stop, and dispose to release for good.
 */
internal interface LifecycleHandler {
    fun start()

    fun stop()

    fun dispose()
}
