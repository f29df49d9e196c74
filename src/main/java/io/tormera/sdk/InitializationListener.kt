/*
 * Success carries nothing, while failure passes an InitError.
 */
package io.tormera.sdk

/**
 * What TormeraAds.initialize reports, on the main thread.
 */
interface InitializationListener {
    fun onInitialized()

    fun onInitFailed(error: InitError)
}
