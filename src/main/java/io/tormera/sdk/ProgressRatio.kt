package io.tormera.sdk

internal class ProgressRatio(
    private val viewModel: AdViewModel
) : () -> Float {

    /**
     * Capped at 1, so progress 5 over duration 10 gives 0.5, and 12 over 10 gives 1.
     */
    override operator fun invoke(): Float =
        (viewModel.progress.value / viewModel.duration.value).coerceAtMost(1f)
}
