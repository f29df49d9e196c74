/*
 * Holds three strings labelled high, medium and low, exposed to Java as plain fields through
 * @JvmField.
 */
package io.tormera.sdk

internal data class StorableAdSource(@JvmField val high: String, @JvmField val medium: String, @JvmField val low: String)
