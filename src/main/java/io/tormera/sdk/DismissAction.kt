/*
 * Wraps the owner's onCloseClick as a no-argument function value.
 */
package io.tormera.sdk

internal class DismissAction(private val owner: AdViewModel) : () -> Unit {
    override fun invoke() {
        owner.onCloseClick()
    }
}
