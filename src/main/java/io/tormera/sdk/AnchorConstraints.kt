/*
 * Places an element between the referenced element's end and the parent's end, centered vertically
 * in the parent.
 */
package io.tormera.sdk

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class AnchorConstraints(
    private val reference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            start.linkTo(reference.end)
            end.linkTo(parent.end)
            centerVerticallyTo(parent)
        }
    }
}
