/*
 * Keeps claim-reward communications in one process-wide concurrent map, so a screen started by an
 * Intent can recover its collaborators from the id extra that the Intent carries. All state lives
 * in the companion, so every caller shares the same map and no instance of the class is ever
 * needed.
 */
package io.tormera.sdk

import android.content.Intent
import java.util.concurrent.ConcurrentHashMap

internal class ClaimRewardCommunicationRegistry {

    companion object {

        private val logger = Logger(ClassNames.simpleNameOf(ClaimRewardCommunicationRegistry::class.java))
        /**
         * Keyed by communication id. Removing an entry makes later lookups for intents carrying
         * that id throw.
         */
        val communications = ConcurrentHashMap<String, ClaimRewardCommunication>()

        /**
         * Removal goes by communication.id alone; an id that is not registered is ignored without
         * error.
         */
        fun removeCommunication(communication: ClaimRewardCommunication) {
            logger.d(TAG, "removeCommunication - id = ${communication.id}")
            communications.remove(communication.id)
        }

        /**
         * Throws when the intent lacks the id extra, or when the id is not registered, for example
         * after removeCommunication.
         */
        @Throws(IllegalStateException::class)
        fun findClaimRewardCommunication(intent: Intent): ClaimRewardCommunication =
            intent.getStringExtra("CLAIM_REWARD_ID_INTENT_KEY")
                ?.let { it ->

                    logger.d(TAG, "findClaimRewardCommunication - communicationId = $it")

                    communications[it] ?: error("Communication for claim reward null")

                } ?: error("Claim reward communication id null")

        /**
         * Declared last, yet it is initialised with the other companion properties when the class
         * loads, so the log calls above always see it.
         */
        private val TAG = ClassNames.simpleNameOf(ClaimRewardCommunicationRegistry::class.java)
    }
}
