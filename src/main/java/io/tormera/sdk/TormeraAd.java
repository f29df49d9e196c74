/*
 * Contract for an ad: load it, check readiness and count, show it plainly or as rewarded with a
 * ClickSource, report show errors, register a PlaybackAction listener, and destroy it.
 */
package io.tormera.sdk;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface TormeraAd {
    int getAdCount();

    void destroy();

    boolean isReady();

    void load();

    void onShowError(ShowError showError);

    void setPlaybackListener(Function1<? super PlaybackAction, Unit> listener);

    void show(Activity activity);

    void show(Activity activity, ClickSource rewardPlacement);

    void showRewarded(Activity activity, ClickSource rewardPlacement);
}
