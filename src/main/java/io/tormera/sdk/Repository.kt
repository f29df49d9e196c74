/*
 * Implementations hand back every stored T in one list from a suspend call.
 */
package io.tormera.sdk

/**
 * Reads every stored item of type T.
 */
interface Repository<T> {
    suspend fun getAll(): List<@JvmSuppressWildcards T>
}
