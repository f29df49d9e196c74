/*
 * Forwards a show error to the listener's onShowFailed when run.
 */
package io.tormera.sdk

class NotifyShowFailed(val listener: ShowListener, val error: ShowError) {
    fun run() {
        listener.onShowFailed(error)
    }
}
