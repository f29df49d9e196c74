// ComposeUiNode is internal to Compose UI (published for its inline Layout); the suppression lets this file use it.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package io.tormera.sdk;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.SkippableUpdater;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.ViewConfiguration;

/**
 * JvmStatic makes updateNode a static method for Java callers, with no INSTANCE needed.
 */
internal object ComposeUpdaters {
    /**
     * The calls run in a fixed order: composer first, then reusingComposer, and the value returned wraps
     * skippableComposer.
     */
    @JvmStatic
    fun updateNode(companion: ComposeUiNode.Companion, composer: Composer, viewConfiguration: ViewConfiguration, reusingComposer: Composer, skippableComposer: Composer): SkippableUpdater<ComposeUiNode> {
        // Updater.set writes viewConfiguration through SetViewConfiguration only when the node is
        // being inserted or the value differs from the one remembered.
        Updater<ComposeUiNode>(composer).set(viewConfiguration, companion.SetViewConfiguration);
        reusingComposer.enableReusing();
        // The returned updater only wraps skippableComposer; nothing is read from it here.
        return SkippableUpdater(skippableComposer);
    }
}
