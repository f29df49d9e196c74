/*
 * Draws a centered, rounded surface-colored card asking the user to confirm losing a reward: a
 * bold title, an explanatory line and two full-width buttons. The tablet check is made once and
 * sets both the card width and every font size. The outer box carries an onClickModifier with an
 * empty action and 20 dp padding around the card.
 */
package io.tormera.sdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The primary button calls onContinueWatching and the secondary calls onSkip. Swapping them changes which
 * callback the "lose reward" label triggers.
 */
@Composable
internal fun LoseRewardDialog(
    onSkip: () -> Unit,
    onContinueWatching: () -> Unit
) {
    // Read once and reused: tablets get a 390 dp card, 21 sp title and 18 sp body; otherwise 330
    // dp, 18 sp and 14 sp.
    val isTablet = isTablet()
    Box(
        modifier = Modifier.onClickModifier {}
            .padding(20.dp)
    ) {
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .background(MaterialTheme.colors.surface, RoundedCornerShape(10.dp))
                .width(
                    if (isTablet) 390.dp else 330.dp
                )
        ) {
            // The 15 dp spacing applies between the text group and each button, and between the
            // two buttons.
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(15.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The extra 10 dp bottom padding adds to the outer 15 dp spacing, giving a 25 dp
                // gap above the first button, while title and body sit 5 dp apart.
                Column(
                    modifier = Modifier.padding(bottom = 10.dp),
                    verticalArrangement = Arrangement.spacedBy(5.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Sizes go through scaledTextSize and spacing through scaledLetterSpacing, so
                    // the dp and sp figures here are inputs to that scaling.
                    Text(
                        stringResource(R.string.lose_reward),
                        color = MaterialTheme.colors.onSurface,
                        fontSize = if (isTablet) scaledTextSize(21.sp) else scaledTextSize(18.sp),
                        fontWeight = FontWeight.Bold,
                        letterSpacing = scaledLetterSpacing(),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )
                    // The body uses onBackground rather than the title's onSurface color, setting
                    // it apart from the title.
                    val text = stringResource(R.string.watch_to_end)
                    Text(
                        text,
                        color = MaterialTheme.colors.onBackground,
                        fontSize = if (isTablet) scaledTextSize(18.sp) else scaledTextSize(14.sp),
                        letterSpacing = scaledLetterSpacing(),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center
                    )
                }

                // Declared first, so the continue button sits above the skip button in the column.
                CountBadgeButton(
                    onClick = onContinueWatching,
                    modifier = Modifier
                        .align(alignment = Alignment.CenterHorizontally)
                        .fillMaxWidth(),
                    text = stringResource(R.string.continue_watching),
                    type = ButtonType.PRIMARY
                )

                CountBadgeButton(
                    modifier = Modifier
                        .align(alignment = Alignment.CenterHorizontally)
                        .fillMaxWidth(),
                    onClick = onSkip,
                    text = stringResource(R.string.close_and_lose_reward),
                    type = ButtonType.SURFACE
                )
            }
        }
    }
}
