/*
 * Keeps ad activity communications in a concurrent map keyed by id, and its resolver finds the one
 * named by an intent's extra.
 */
package io.tormera.sdk

import android.content.Intent
import java.util.concurrent.ConcurrentHashMap
import io.tormera.sdk.ClassNames.simpleNameOf

/**
 * In-memory registry of ad activity communications, keyed by communication id.
 */
internal object AdCommunicationRegistry {
    val communications = ConcurrentHashMap<String, AdActivityCommunication>()
    val resolver = AdCommunicationResolver()
    val logger = Logger(
        tag = simpleNameOf(AdCommunicationRegistry::class.java),
    )

    class AdCommunicationResolver {
        // Throws IllegalStateException if the intent has no id extra or if no communication is
        // registered under that id. It never returns null.
        fun fromIntent(intent: Intent): AdActivityCommunication {
            val communicationId = intent.getStringExtra("AD_ACTIVITY_ID_INTENT_KEY") ?: throw IllegalStateException("Ad activity communication id null")
            logger.d(message = "Resolve communication id: $communicationId")
            val communication = communications[communicationId] ?: throw IllegalStateException("Communication for ad null")
            return communication
        }
    }
}
