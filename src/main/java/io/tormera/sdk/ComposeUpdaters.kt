// ComposeUiNode is internal to Compose UI (published for its inline Layout); the suppression lets this file use it.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package io.tormera.sdk;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.ViewConfiguration;

internal object ComposeUpdaters {
    /**
     * The calls run in a fixed order: composer first, then composer2, and the value returned wraps
     * composer3.
     */
    @JvmStatic
    fun updateNode(companion: ComposeUiNode.Companion, composer: Composer, viewConfiguration: ViewConfiguration, composer2: Composer, composer3: Composer): SkippableUpdater<ComposeUiNode> {
        Updater<ComposeUiNode>(composer).set(viewConfiguration, companion.SetViewConfiguration);
        composer2.enableReusing();
        return SkippableUpdater(composer3);
    }
}
