package io.tormera.sdk

/**
 * Predicate that accepts every AdController, for places where a filter is required.
 */
internal object AlwaysTrueFilter : (AdController) -> Boolean {
    override fun invoke(controller: AdController): Boolean {
        return true
    }
}
