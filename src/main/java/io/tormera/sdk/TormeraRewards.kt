/*
 * Reward ids split into two lists, one for claimed rewards and one for unclaimed rewards.
 */
package io.tormera.sdk

data class TormeraRewards(val claimed: List<String>, val unclaimed: List<String>)
