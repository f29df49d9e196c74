package io.tormera.sdk

/**
 * Reads every stored item of type T, delivering the list through the continuation.
 */
interface Repository<T> {
    suspend fun getAll(): List<@JvmSuppressWildcards T>
}
