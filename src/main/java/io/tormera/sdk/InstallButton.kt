/*
 * Draws an install control: an optional app icon followed by a primary small button, laid out in a
 * row. Sizes and spacing depend on whether the device is a tablet. Tapping anywhere on the row or
 * on the button runs the same onClick. The button label comes from string resources. A check icon
 * is passed as the button's content only when showCheckIcon is true.
 */
package io.tormera.sdk

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

@Composable
internal fun InstallButton(
    modifier: Modifier,
    icon: ImageBitmap?,
    loading: Boolean,
    showCheckIcon: Boolean,
    onClick: () -> Unit,
) {
    // Read once per composition and used for both the row size and the spacing: 70 dp and 20 dp on
    // a tablet, 55 dp and 10 dp otherwise.
    val isTabletDevice = isTablet()

    // The size call fixes the row's bounds before wrapContentSize lets the children measure at
    // their own size within them.
    Row(
        modifier = modifier
            .size(if (isTabletDevice) 70.dp else 55.dp)
            .wrapContentSize()
            .clickable { onClick() },
        horizontalArrangement = Arrangement.spacedBy(if (isTabletDevice) 20.dp else 10.dp),
    ) {
        // Without a bitmap, only the button is drawn, with no space left for an icon.
        if (icon != null) {
            Image(
                bitmap = icon,
                contentDescription = "Install App Icon",
                modifier = Modifier
                    .fillMaxHeight()
                    .align(Alignment.CenterVertically)
                    .clip(RoundedCornerShape(6.dp))
            )
        }

        // The "installButton" test tag lets UI tests locate this button.
        TypedSmallButton(
            modifier = Modifier
                .testTag("installButton")
                .fillMaxHeight()
                .align(Alignment.CenterVertically),
            onClick = onClick,
            loading = loading,
            text = LocalContext.current.resources.getString(R.string.install),
            type = ButtonType.PRIMARY,
            content = if (showCheckIcon) InstallCheckIcon.iconContent else null,
        )
    }
}
