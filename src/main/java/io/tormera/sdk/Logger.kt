package io.tormera.sdk

/**
 * Debug logging; every form ends in d. Logger(tag) gives a LogTagHolder with that tag.
 */
interface Logger : Logger2 {
    fun d(message: String = "")

    fun debug(message: String) = d(message)

    fun debug(message: () -> String) = d(message())

    companion object {
        operator fun invoke(tag: String): Logger = LogTagHolder(tag)
    }
}
