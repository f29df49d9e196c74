/*
 * Returns a class's Kotlin simple name, throwing when Kotlin reports none.
 */
package io.tormera.sdk

internal object ClassNames {

    fun simpleNameOf(c: Class<*>): String {
        return c.kotlin.simpleName!!
    }
}
