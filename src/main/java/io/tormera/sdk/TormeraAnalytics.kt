/*
 * Records a named analytic event only when the stored manifest enables external analytics and
 * lists that event name; otherwise the call does nothing.
 */
package io.tormera.sdk

import com.google.gson.Gson
import io.tormera.sdk.ClassNames.simpleNameOf

class TormeraAnalytics {
    companion object {
        private val logger = CommunicationLogger(simpleNameOf(TormeraAnalytics::class.java))

        fun sendEvent(eventName: String, payload: HashMap<String, String> = HashMap(), itemId: String? = null) {
            // The payload is copied into a new map, so the caller's later changes to the original
            // do not reach the saved event.
            val event = AnalyticEventMeta(eventName, HashMap(payload))

            val manifestMeta =  AppContainer.storage?.manifestConfig?.manifest?.meta
            val eventsList = manifestMeta?.analyticsEvents ?: listOf()
            val externalAnalyticsEnabled = manifestMeta?.isExternalAnalyticsEnabled == true
            // Missing storage, manifest or meta counts as disabled, and so does a null flag.
            val hasAnalyticsEvent = externalAnalyticsEnabled && eventsList.contains(eventName)

            if (hasAnalyticsEvent) {
                logger.d("sendEvent - $eventName, payload = ${Gson().toJson(payload)}")
                AppContainer.repository?.analyticEventRepository?.save(event, null,  null, itemId)
            }
        }
    }
}
