package io.tormera.sdk

/**
 * The SDK's logging, under the many names its callers use; every form ends in d or e.
 * Logger(tag) gives a CommunicationLogger with that tag.
 */
interface Logger : Logger2 {
    fun d(message: String = "")

    fun e(message: String, error: Throwable? = null)

    fun d(tag: String, message: String) = d("$tag: $message")

    fun d(first: String, second: String, third: String) = d("$first, $second, $third")

    operator fun invoke(message: () -> String) = d(message())

    fun debug(message: String = "") = d(message)

    fun debug(message: () -> String) = d(message())

    fun logD(message: () -> String) = d(message())

    fun message(message: () -> String) = d(message())

    fun warn(message: () -> String) = d(message())

    fun log(message: String) = d(message)

    fun info(message: String) = d(message)

    fun i(message: String) = d(message)

    fun event(message: String) = d(message)

    fun logMethodCall(message: String, error: Throwable? = null) = if (error == null) d(message) else e(message, error)

    fun error(message: String, error: Throwable? = null) = e(message, error)

    fun logE(message: () -> String) = e(message())

    fun networkEnabled(message: String) = d(message)

    fun networkDisconnected() = d("network - disconnected")

    fun appStateChanged(networkType: String, state: String) = d("networkType = $networkType, appState = $state")

    companion object {
        operator fun invoke(tag: String): Logger = CommunicationLogger(tag)
    }
}

internal fun String.logD(logger: Logger, tag: String? = null) = if (tag == null) logger.d(this) else logger.d(tag, this)

internal fun String.log(logger: Logger) = logger.d(this)

internal fun String.logI(logger: Logger, tag: String? = null) = logD(logger, tag)

internal fun String.logE(logger: Logger, tag: String? = null) = logger.e(if (tag == null) this else "$tag: $this")
