/*
 * Defines the SDK's logging contract with defaults built on d and e. The tagged d writes "tag:
 * message", and debug always evaluates its lambda before logging. The companion invoke lets
 * Logger("X") read like a constructor.
 */
package io.tormera.sdk

/**
 * The SDK's logging.
 * Logger(tag) gives a CommunicationLogger with that tag.
 */
interface Logger : LoggerBase {
    fun d(message: String = "")

    fun e(message: String, error: Throwable? = null)

    fun d(tag: String, message: String) = d("$tag: $message")

    fun debug(message: () -> String) = d(message())

    companion object {
        operator fun invoke(tag: String): Logger = CommunicationLogger(tag)
    }
}

internal fun String.logD(logger: Logger, tag: String? = null) = if (tag == null) logger.d(this) else logger.d(tag, this)

/**
 * Never passes a throwable, so e falls back to its null default.
 */
internal fun String.logE(logger: Logger, tag: String? = null) = logger.e(if (tag == null) this else "$tag: $this")
