package io.tormera.sdk

/**
 * Holds high, med and low source strings; equality compares all three.
 */
internal data class StorableAdSource(val high: String, val med: String, val low: String)
