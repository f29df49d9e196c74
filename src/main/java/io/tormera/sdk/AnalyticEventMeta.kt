/*
 * Describes analytics events as a name plus a string payload, grouped into show, initialize and
 * claim-reward families. Each family object holds fixed events with an empty payload and a factory
 * whose methods build events carrying a reason and, for failures, a detailed message. Equality and
 * hashing use both name and payload, so two separately built events with the same contents compare
 * equal.
 */
package io.tormera.sdk

class AnalyticEventMeta(
    val name: String,
    val payload: HashMap<String, String?> = HashMap()
) {
    object ShowEvents {
        val factory = ShowEventFactory()
        var showImpression: AnalyticEventMeta = AnalyticEventMeta("show_impression")

        class ShowEventFactory {
            // Failure events take the reason from the error type's beautified name and the
            // detailed reason from the error's message, which may be null.
            fun showFailed(error: ShowError) = AnalyticEventMeta(
                "show_failed", hashMapOf(
                    "reason" to error.type.nameBeautified,
                    "detailed_reason" to error.message
                )
            )
            // A null reason is still stored as a key with a null value, so this payload always has
            // one entry.
            fun showComplete(reason: String?) =
                AnalyticEventMeta("show_complete", hashMapOf("reason" to reason))

            fun showAborted(showError: ShowError.Type) =
                AnalyticEventMeta("show_aborted", hashMapOf("reason" to showError.nameBeautified))
        }
    }

    object InitializeEvents {
        val factory = InitializeEventFactory()
        var initializeSuccess: AnalyticEventMeta = AnalyticEventMeta("initialize_success")

        class InitializeEventFactory
    }

    object ClaimRewardEvents {
        val factory = ClaimRewardEventFactory()
        var crSuccess = AnalyticEventMeta("cr_success")
        var crClick = AnalyticEventMeta("cr_click")


        class ClaimRewardEventFactory {
            fun claimRewardFailed(error: ClaimRewardError) = AnalyticEventMeta(
                "cr_failed", hashMapOf(
                    "reason" to error.type.nameBeautified,
                    "detailed_reason" to error.message
                )
            )

            fun claimRewardClosed(reason: String?) =
                AnalyticEventMeta("cr_closed", hashMapOf("reason" to reason))
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnalyticEventMeta) return false

        if (name != other.name) return false
        if (payload != other.payload) return false

        return true
    }

    /**
     * Combines the name and payload hashes with the usual 31 multiplier, consistent with equals.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + payload.hashCode()
        return result
    }

    override fun toString(): String {
        return "AnalyticEventMeta(name=$name, payload=$payload)"
    }
}
