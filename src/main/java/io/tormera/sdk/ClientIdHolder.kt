/*
 * Gives a stable client id. It reuses the cookie id in storage, or on first use makes a random
 * UUID and saves it.
 */
package io.tormera.sdk

import java.util.UUID

internal class ClientIdHolder(storage: KeyValueStorage) {

    var clientId: String

    init {
        val storageKey = StorageKey.COOKIE_STORAGE_KEY
        // Storing the new id here means later instances read the same value back instead of making
        // another one.
        val cookieId = storage[storageKey] ?: {
            val id = UUID.randomUUID().toString()
            val cookieId = CookieId(id = id)
            storage[storageKey] = cookieId
            cookieId
        }.invoke()
        clientId = cookieId.id
    }
}
