package io.tormera.sdk;

import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * Combines ad loading, event reading and deletion with the Disposable and Scheduler contracts.
 */
public interface AdStore extends Disposable, Scheduler {

    void loadAd(AdTrackingEvent rewardEvent,
                AdType adType,
                Advertisement advertisement,
                String responseType,
                ConnectionState connectionState,
                ClickSource source);


    void loadAdWithRequest(AdTrackingEvent rewardEvent,
                           ShowableAd showable,
                           ConnectionState connectionState,
                           ClickSource source);

    /**
     * The event list goes to the continuation; the returned Object is the call's immediate result.
     */
    Object getEvents(Continuation<? super List<AdvertisingEvent>> cc);
    void deleteByIds(List<String> ids);

    final class Defaults {
        // Connection state and click source are always passed as null.
        public static void loadAdWithRequestDefault(AdStore adStore, AdTrackingEvent rewardEvent, ShowableAd showableAd, ConnectionState connectionState, ClickSource clickSource, int mask, Object marker) {
            adStore.loadAdWithRequest(rewardEvent, showableAd, null, null);
        }
    }
}
