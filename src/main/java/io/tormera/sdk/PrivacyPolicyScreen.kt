/*
 * Draws a bottom sheet that slides in and shows privacy text with one tappable link, above a
 * transparent area that fills the rest of the screen. A transition state is created hidden and set
 * to become visible, so the sheet animates in when it is first composed. Tapping the area above
 * the sheet, or dragging either that area or the sheet, runs the same hide action. That action
 * passes the transition state and the dismiss callback to privacySheetClose. Link taps are
 * resolved through a string annotation and sent to the caller's link callback.
 */
package io.tormera.sdk

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.DraggableState
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
internal fun PrivacyPolicySheet(
    onLinkClick: (link: String) -> Unit,
    onDismiss: () -> Unit,
) {
    // The state starts false with a target of true, so the slide-in plays once on entry; remember
    // keeps it across recompositions.
    val visibleState = remember {
        MutableTransitionState(false).apply {
            targetState = true
        }
    }

    // Each call launches a new coroutine on the main dispatcher, and privacySheetClose receives
    // both the state and onDismiss.
    val hide = {
        CoroutineScope(Dispatchers.Main).launch {
            privacySheetClose(visibleState, onDismiss)
        }
    }

    Box(modifier = Modifier.background(Color.Transparent)) {
        // The outside box has weight 1f, so it takes all height the sheet leaves free, which keeps
        // the sheet at the bottom.
        Column(modifier = Modifier.fillMaxSize()) {
            // Tapping or dragging down on the area above the sheet closes it.
            Box(
                modifier = Modifier
                    .testTag("privacyPolicyOutsideArea")
                    .fillMaxWidth()
                    .weight(1f)
                    .background(Color.Transparent)
                    .onClickModifier { hide() }
                    .draggable(
                        orientation = Orientation.Vertical,
                        state = DraggableState(
                            ScrollThresholdHandler { hide() }
                        ),
                    ),
            ) {}

            VisibilityAnimations.slideAnimation(visibleState, modifier = Modifier.fillMaxWidth()) {
                // The sheet itself is also draggable, so a vertical drag on it closes it just as
                // the outside area does.
                Box(
                    modifier = Modifier
                        .testTag("privacyPolicyBox")
                        .clip(RoundedCornerShape(20.dp, 20.dp, 0.dp, 0.dp))
                        .background(MaterialTheme.colors.surface)
                        .draggable(
                            orientation = Orientation.Vertical,
                            state = DraggableState(ScrollThresholdHandler { hide() }),
                        ),
                ) {
                    PrivacyPolicyText(
                        modifier = Modifier.align(Alignment.Center),
                        onLinkClick = onLinkClick,
                    )
                }
            }
        }
    }
}

@Composable
internal fun PrivacyPolicyText(
    modifier: Modifier,
    onLinkClick: (String) -> Unit,
) {
    val policy = stringResource(R.string.privacy_policy)
    val annotatedString = buildAnnotatedString {
        append(stringResource(R.string.privacy_first))
        append(" ")
        // The tag "policy" holds the link string as its value and covers only the text appended
        // before pop().
        pushStringAnnotation("policy", stringResource(R.string.privacy_policy_link))
        withStyle(SpanStyle(color = MaterialTheme.colors.primary)) {
            append(policy)
        }
        // Popping here keeps the trailing sentence outside the link's range, so taps on it open
        // nothing.
        pop()
        append(" ")
        append(stringResource(R.string.privacy_last))
    }
    // The same flag picks both the padding (40 or 20 dp) and the base font size (15 or 13 sp)
    // before scaling.
    val isTablet = isTablet()
    ClickableText(
        text = annotatedString,
        modifier = modifier.padding(if (isTablet) 40.dp else 20.dp),
        style = TextStyle(
            color = MaterialTheme.colors.onSurface,
            fontSize = scaledTextSize(if (isTablet) 15.sp else 13.sp),
            letterSpacing = scaledLetterSpacing(),
        ),
        onClick = { offset ->
            annotatedString.getStringAnnotations("policy", offset, offset).firstOrNull()
                ?.let {
                    // The lookup uses start equal to end, so only a tapped character inside the
                    // policy span returns an item; taps elsewhere get an empty list and do
                    // nothing.
                    onLinkClick(it.item)
                }
        },
    )
}
