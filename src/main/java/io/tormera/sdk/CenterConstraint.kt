/*
 * Reusable ConstrainScope lambda that centers a composable on its parent both horizontally and
 * vertically.
 */
package io.tormera.sdk

import androidx.constraintlayout.compose.ConstrainScope

object CenterConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constraintScope: ConstrainScope) {
        constraintScope.centerTo(constraintScope.parent)
    }
}
