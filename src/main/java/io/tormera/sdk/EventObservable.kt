/*
 * Lets a caller register a no-argument change callback and get back a handle to stop it.
 */
package io.tormera.sdk

internal interface EventObservable {
    /**
     * Returns an Observation that stops calling changed when it is invoked.
     */
    fun observeEvents(changed: () -> Unit): Observation
}
