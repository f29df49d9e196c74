/*
 * Holds a replaceable composable that draws the SDK's check drawable; the property is a var, so
 * callers can swap in their own icon.
 */
package io.tormera.sdk

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

object CheckIconComposables {
    var checkIconComposable: @Composable ((modifier: Modifier) -> Unit) = @Composable { modifier: Modifier -> Icon(painter = painterResource(id = R.drawable.baseline_check), contentDescription = "Get Check Icon", modifier = modifier) }
}
