/*
 * Internal SDK errors whose message comes from an error code, from free text or from an HTTP
 * status code.
 */
package io.tormera.sdk

internal sealed class SdkException(override val message: String?) : Exception(message) {

    class ReasonException(
        reason: ErrorCode,
        description: String?,
    ) : SdkException(
        "${reason.toDisplayString()}${
            description
                ?.let {
                    ": $it"
                }.orEmpty()
        }",
    )

    class MessageException(
        message: String?,
    ) : SdkException(message)

    /**
     * The message is just the number, e.g. 404 gives "404".
     */
    class StatusCodeException(statusCode: Int) : SdkException(statusCode.toString())
}
