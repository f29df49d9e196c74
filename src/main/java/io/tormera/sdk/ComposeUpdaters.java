package io.tormera.sdk;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.ViewConfiguration;

public final class ComposeUpdaters {
    /**
     * The calls run in a fixed order: composer first, then composer2, and the value returned wraps
     * composer3.
     */
    public static SkippableUpdater updateNode(ComposeUiNode.Companion companion, Composer composer, ViewConfiguration viewConfiguration, Composer composer2, Composer composer3) {
        Updater.e(composer, viewConfiguration, companion.f());
        composer2.r();
        return SkippableUpdater.a(SkippableUpdater.b(composer3));
    }
}
