/*
 * Returns a Box measure policy through Compose's low-level composer API and opens a replaceable
 * group afterwards.
 */
package io.tormera.sdk;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.layout.MeasurePolicy;

public final class BoxMeasurePolicies {
    /**
     * Gets the remembered box measure policy first and only then passes endFlags to the composer;
     * the returned policy is not touched by that call.
     */
    public static MeasurePolicy boxMeasurePolicy(Alignment.Companion companion, boolean matchParentSize, Composer composer, int restartFlags, int endFlags) {
        // Only TopStart is read from the companion, so content is always aligned to the top start.
        MeasurePolicy measurePolicy = BoxKt.rememberBoxMeasurePolicy(companion.getTopStart(), matchParentSize, composer, restartFlags);
        // endFlags is used as the group key, and the caller has to close this group with
        // endReplaceableGroup.
        composer.startReplaceableGroup(endFlags);
        return measurePolicy;
    }
}
