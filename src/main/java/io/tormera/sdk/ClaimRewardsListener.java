/*
 * Callbacks for when the reward screen is shown, closed or fails, and for when a reward is
 * claimed.
 */
package io.tormera.sdk;

public interface ClaimRewardsListener {
    void onRewardScreenShown();

    void onRewardScreenClosed();

    void onUserClaimedReward(TormeraReward reward);

    void onRewardScreenFailed(ClaimRewardError errorCode);
}
