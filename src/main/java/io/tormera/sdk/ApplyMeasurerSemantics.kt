// Measurer and designInfoProvider are internal to ConstraintLayout Compose; the suppression lets this file use them.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package io.tormera.sdk

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

/**
 * Sets the measurer as the design info provider in the node's semantics.
 */
internal class ApplyMeasurerSemantics(val measurer: Measurer) : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.designInfoProvider = measurer
    }
}
