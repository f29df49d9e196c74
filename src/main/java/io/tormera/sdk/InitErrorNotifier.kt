/*
 * Reports a failed initialisation to the listener on whichever thread calls deliver, once per
 * call.
 */
package io.tormera.sdk

internal class InitErrorNotifier(
    private val error: Throwable,
    private val listener: InitializationListener
) {
    fun deliver() {
        // The listener only ever receives an InitError. Any other throwable is reported as
        // INTERNAL_ERROR.
        val initError = (error as? InitError) ?: InitError(InitError.Type.INTERNAL_ERROR)
        listener.onInitFailed(initError)
    }
}
