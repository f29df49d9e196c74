/*
 * Invoking and disposing do the same thing: each runs whatever block holds at that moment, every
 * time it is called.
 */
package io.tormera.sdk

/**
 * The block is a var, so the action can be swapped after construction.
 */
internal class Observation(var block: () -> Unit) : Disposable {
    operator fun invoke() = block()

    override fun dispose() = block()
}
