package io.tormera.sdk;

import kotlin.coroutines.Continuation;

import java.util.List;

/**
 * This is also a Disposable and a Scheduler, so the same object is released through dispose().
 */
public interface AdPlaybackController extends Disposable, Scheduler {
    void configure(AdPlaybackConfig config);

    void play(AnalyticEventMeta parentMeta, AdPlaybackConfig baseConfig, ConnectionState connectionState);

    void playRequest(AnalyticEventMeta parentMeta, ShowableAd request, ConnectionState connectionState, ClickSource clickSource);

    void release();

    void reset();

    void removeIds(List<String> list);

    /**
     * Suspend function: the list arrives through the continuation.
     */
    Object fetchItems(Continuation<? super List<AnalyticEvent>> continuation);

    void playItem(AnalyticEventMeta parentMeta, AdPlaybackConfig baseConfig, Advertisement ad, String position, ConnectionState connectionState, ClickSource clickSource);

    // Default-argument helpers: set bits in the mask mark omitted arguments.
    static final class Defaults {
        /**
         * Bit 2 replaces baseConfig with null and bit 4 replaces connectionState with null.
         * parentMeta is always passed through, and obj is unused. For example, i = 6 nulls both,
         * while i = 4 nulls only connectionState.
         */
        public static void play(AdPlaybackController adPlaybackController, AnalyticEventMeta analyticEventMeta, AdPlaybackConfig adPlaybackConfig, ConnectionState connectionState, int i, Object obj) {
            ConnectionState connectionState2;
            AdPlaybackConfig adPlaybackConfig2;
            if ((i & 2) != 0) {
                adPlaybackConfig2 = null;
            } else {
                adPlaybackConfig2 = adPlaybackConfig;
            }
            if ((i & 4) != 0) {
                connectionState2 = null;
            } else {
                connectionState2 = connectionState;
            }
            adPlaybackController.play(analyticEventMeta, adPlaybackConfig2, connectionState2);
        }

        public static void playRequest(AdPlaybackController adPlaybackController, AnalyticEventMeta analyticEventMeta, ShowableAd showableAd, ConnectionState connectionState, ClickSource clickSource, int i, Object obj) {
            adPlaybackController.playRequest(analyticEventMeta, showableAd, null, null);
        }

        /**
         * Only bit 16 is read; it replaces connectionState, the fifth argument, with null. obj is
         * unused.
         */
        public static void playItem(AdPlaybackController adPlaybackController, AnalyticEventMeta analyticEventMeta, AdPlaybackConfig adPlaybackConfig, Advertisement advertisement, String str, ConnectionState connectionState, ClickSource clickSource, int i, Object obj) {
            ConnectionState connectionState2;
            if ((i & 16) != 0) {
                connectionState2 = null;
            } else {
                connectionState2 = connectionState;
            }
            adPlaybackController.playItem(analyticEventMeta, adPlaybackConfig, null, str, connectionState2, null);
        }
    }
}
