/*
 * Stamps the held offline reward with the current clickSource, saves it through rewardsManager and
 * keeps it; a null reward stays null.
 */
package io.tormera.sdk

internal suspend fun BaseBehaviour.updateOfflineRewardClickSource() {
    var reward = offlineReward
    reward = reward?.copy(clickSource = clickSource)?.also {
        logger.debug { "updateOfflineRewardClickSource - clickSource = ${clickSource}" }
        rewardsManager.saveReward(it)
    }
    offlineReward = reward
}
