/*
 * Network failure carrying a category and an optional detail message.
 */
package io.tormera.sdk

public class NetworkException(public val errorType: ErrorType, detailedErrorMessage: String?) :
    Exception(detailedErrorMessage) {
    public enum class ErrorType {
        INTERNAL_NETWORK_ERROR,
        UNACCEPTABLE_STATUS_CODE,
        RESPONSE_SERIALIZATION,
        MALFORMED_URL, ;

        /**
         * The code is the lowercase enum name, e.g. MALFORMED_URL gives "malformed_url".
         */
        public val code: String = name.lowercase()
    }
}
