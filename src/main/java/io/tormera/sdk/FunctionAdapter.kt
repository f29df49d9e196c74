/*
 * Wraps a no-argument lambda in a class that runs it on invoke.
 */
package io.tormera.sdk

class FunctionAdapter(
    private val action: () -> Unit
) : () -> Unit {

    override operator fun invoke() {
        action()
    }
}
