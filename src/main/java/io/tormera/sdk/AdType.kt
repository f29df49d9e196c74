/*
 * Passed with saved tracking and analytics events to tag which kind of show they belong to.
 */
package io.tormera.sdk

/**
 * How an ad is shown: an interstitial, or a rewarded ad that earns a reward when watched to the end.
 */
enum class AdType {
    INTERSTITIAL,
    REWARDED,
}
