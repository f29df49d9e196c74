/*
 * Plain Java interface, so Kotlin callers see its List parameters as platform types with unknown
 * nullability.
 */
package io.tormera.sdk;

import android.app.Activity;

import java.util.List;

/**
 * Receives loaded ads and rewards, and requests to show one reward.
 */
public interface AppSheetProvider {
    void onAdsLoaded(List<Advertisement> ads);
    void show(ClaimableReward reward, Activity activity, ShowCallback showCallback);
    void onRewardsLoaded(List<ClaimableReward> list);
}
