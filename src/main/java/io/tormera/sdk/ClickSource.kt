package io.tormera.sdk

/**
 * Where the user tapped to reach the store; RewardDao stores it by name as installClickSource.
 */
enum class ClickSource {
    ENDSCREEN,
    OVERLAY,
    FULLSCREEN_CTA_ENDSCREEN,
    FULLSCREEN_CTA_VIDEO,
    AUTO,
}
