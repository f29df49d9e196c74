package io.tormera.sdk

/**
 * Removes the keys one by one in list order. An empty list does nothing.
 */
suspend fun ImageLoader.removeMultiple(keys: List<String>) {
    for (key in keys) {
        remove(key)
    }
}
