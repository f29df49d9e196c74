package io.tormera.sdk

/**
 * Predicate that accepts every AppSheet, for places where a filter is required.
 */
internal object AlwaysTrueFilter : (AppSheet) -> Boolean {
    override fun invoke(appSheet: AppSheet): Boolean {
        return true
    }
}
