package io.tormera.sdk

internal class ProgressRatio(
    private val state: AdViewModel
) : () -> Float {

    /**
     * Capped at 1, so progress 5 over duration 10 gives 0.5, and 12 over 10 gives 1.
     */
    override operator fun invoke(): Float =
        (state.progress.value / state.duration.value).coerceAtMost(1f)
}
