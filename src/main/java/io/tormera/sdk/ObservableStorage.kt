/*
 * Tracks change observers for a store of items of type T. observe files each handler under a
 * random UUID key and returns an Observation that removes that entry. insert writes through the
 * subclass's insertItems, then runs every handler whose class simple name matches any inserted
 * value's.
 */
package io.tormera.sdk

import android.database.sqlite.SQLiteFullException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

internal abstract class ObservableStorage<T : Any> {
    private data class Observer<V : Any>(val type: Class<V>, val handler: () -> Unit)

    private val observers = ConcurrentHashMap<String, Observer<T>>()

    fun observe(type: Class<T>, changed: () -> Unit): Observation {
        val uuid = UUID.randomUUID().toString()
        observers[uuid] = Observer(type, changed)
        return Observation {
            observers.remove(uuid)
        }
    }

    protected abstract suspend fun insertItems(vararg values: T)

    protected abstract suspend fun deleteByIds(ids: List<String>)

    abstract suspend fun clear()

    abstract suspend fun delete(values: Array<out T>)

    // Deletes in batches of 500 ids.
    suspend fun deleteMultipleByIds(ids: List<String>) = ids.chunked(500).forEach { deleteByIds(it) }

    suspend fun insert(values: Array<out T>) {
        try {
            insertItems(*values)
        } catch (e: SQLiteFullException) {
            // A full database is tolerated; observers are still notified.
        }

        if (values.isNotEmpty()) observers.values.forEach { observer ->
            if (values.any { it::class.simpleName == observer.type.simpleName }) {
                observer.handler.invoke()
            }
        }
    }
}
