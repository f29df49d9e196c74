/*
 * Exposes Dispatchers.Main through an instance, fixed when the provider is constructed.
 */
package io.tormera.sdk

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatcher that listener callbacks are delivered on.
 */
internal class DispatcherProvider {
    val main: CoroutineDispatcher = Dispatchers.Main
}
