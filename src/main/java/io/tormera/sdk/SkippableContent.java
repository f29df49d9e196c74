/*
 * Runs a composable content lambda, then opens two replaceable groups on the composer. Compose
 * requires each start to be matched by endReplaceableGroup, so the caller must end both, the
 * secondKey group first.
 */
package io.tormera.sdk;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.SkippableUpdater;

public final class SkippableContent {
    /**
     * Invokes content with the updater, composer and changed first, then passes firstKey and then
     * secondKey to the composer.
     */
    public static void updateSkippable(int changed, kotlin.jvm.functions.Function3 content, SkippableUpdater skippableUpdater, Composer composer, int firstKey, int secondKey) {
        content.invoke(skippableUpdater, composer, changed);
        composer.startReplaceableGroup(firstKey);
        composer.startReplaceableGroup(secondKey);
    }
}
