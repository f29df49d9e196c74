/*
 * Holds a replaceable composable for the install check icon. Assigning iconContent changes what
 * later compositions draw; the default shows baseline_check with the given modifier.
 */
package io.tormera.sdk

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

object InstallCheckIcon {
    var iconContent: @Composable (modifier: Modifier) -> Unit =
        @Composable {
                modifier ->
            Icon(
                painter = painterResource(R.drawable.baseline_check),
                contentDescription = "Install Check Icon",
                modifier = modifier)
        }
}
