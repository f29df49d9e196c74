package io.tormera.sdk

/**
 * Removes the keys one by one in list order. An empty list does nothing.
 */
internal suspend fun ImageLoader.removeMultiple(keys: List<String>) {
    for (key in keys) {
        removeImage(key)
    }
}
