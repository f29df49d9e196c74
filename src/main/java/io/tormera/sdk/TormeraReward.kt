/*
 * Reward granted to the user, identified only by its id string.
 */
package io.tormera.sdk

data class TormeraReward(val id: String)
