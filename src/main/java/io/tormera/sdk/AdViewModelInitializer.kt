/*
 * Marks the view model initialized through its isInitialized value and touches nothing else in the
 * model.
 */
package io.tormera.sdk

internal class AdViewModelInitializer(
    private val viewModel: AdViewModel
) {
    /**
     * Never suspends, and repeated calls leave isInitialized true.
     */
    suspend fun initialize() {
        viewModel.isInitialized.value = true
    }
}
