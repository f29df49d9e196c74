package io.tormera.sdk

internal interface EventObservable {
    /**
     * Returns a ClickAction that stops calling changed when it is invoked.
     */
    fun observeEvents(changed: () -> Unit): ClickAction
}
