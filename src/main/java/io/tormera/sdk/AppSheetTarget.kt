/*
 * Base for app sheet targets. It takes the target app's store id and a reward-click URL from the
 * ad, and both values are fixed at construction.
 */
package io.tormera.sdk

internal abstract class AppSheetTarget(val ad: Advertisement) {
    /**
     * Read once from the ad's target app, so later changes to the ad don't reach it.
     */
    val appId = ad.targetApp.storeId

    /**
     * Resolved at construction. first throws NoSuchElementException when no non-Tormera
     * reward-click URL exists, so construction fails.
     */
    val rewardClickUrl: String = findRewardClickUrl()

    fun findRewardClickUrl() =
        ad
            .getTrackingUrls(TrackingEvent.REWARD_CLICK)
            .first {
                !it.isSdkHostUrl()
            }
}
