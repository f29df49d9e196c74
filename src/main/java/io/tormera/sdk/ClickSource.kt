/*
 * Priorities are constructor arguments, not ordinals, so reordering the constants keeps each one's
 * number.
 */
package io.tormera.sdk

/**
 * Where the user tapped to reach the store; RewardDao stores it by name as installClickSource.
 * A lower priority number wins when a shown ad records its click source (BaseBehaviour).
 */
enum class ClickSource(val priority: Int) {
    ENDSCREEN(1),
    OVERLAY(2),
    FULLSCREEN_CTA_ENDSCREEN(3),
    FULLSCREEN_CTA_VIDEO(4),
    AUTO(5),
}
