package io.tormera.sdk

internal class FlagResetAction(private val state: ManifestSynchronizer) : () -> Unit {
    override fun invoke() {
        // Unconditionally clears the in-progress flag on the given synchronizer.
        state.busy.set(false)
    }
}
