/*
 * Callable action that sets the synchronizer's shared busy flag back to false.
 */
package io.tormera.sdk

internal class FlagResetAction(private val synchronizer: ManifestSynchronizer) : () -> Unit {
    override fun invoke() {
        synchronizer.busy.set(false)
    }
}
