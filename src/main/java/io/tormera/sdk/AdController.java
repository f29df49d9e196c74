package io.tormera.sdk;

import android.app.Activity;

/**
 * show reports its outcome through the callback; getState exposes the current AdState.
 */
public interface AdController {
    void show(AdRelatedEvent adRelatedEvent, Activity activity, ShowCallback callback);
    AdState getState();
}
