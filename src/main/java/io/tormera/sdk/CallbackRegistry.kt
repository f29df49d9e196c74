/*
 * Keeps observer callbacks in a concurrent map under random UUID keys, protected so subclasses can
 * dispatch to them. Each register call returns a Registration whose unregister removes only that
 * entry.
 */
package io.tormera.sdk

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

internal abstract class CallbackRegistry<T>(private val logger: Logger) {
    class Registration(val action: () -> Unit) {
        fun unregister() = action()
    }

    protected var observers: ConcurrentHashMap<String, (T) -> Unit> = ConcurrentHashMap()

    fun register(block: (T) -> Unit): Registration {
        val identifier = UUID.randomUUID().toString()

        logger.d("register - identifier = $identifier")

        observers[identifier] = block

        return Registration {
            logger.d()

            observers.remove(identifier)
        }
    }
}
