/*
 * Fills a ConstraintLayout with a button's inner content. A centered box stacks the text label, an
 * optional caller-supplied slot and a loading spinner, and an optional counter is anchored to that
 * box. While loading or while a slot is shown, the label is faded to alpha 0 rather than removed,
 * so the button keeps the size its text gives it. The slot and the spinner share one modifier
 * sized from the text size and spacing. The counter's glow comes from a remembered draw block fed
 * by the pulse state.
 */
package io.tormera.sdk

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope

/**
 * Content of a constraint layout: a label with an optional progress indicator, and an optional counter.
 */
@Composable
internal fun ButtonLabelContent(
    constraintScope: ConstraintLayoutScope,
    showCounter: Boolean,
    counter: Int?,
    pulsing: Boolean,
    pulseScale: State<Float>,
    pulseAlpha: State<Float>,
    isLarge: Boolean,
    textSizeRaw: TextUnit,
    spacing: Dp,
    loading: Boolean,
    content: (@Composable (Modifier) -> Unit)?,
    text: String,
    textColor: Color,
) {
    // createRefs and constrainAs are members of ConstraintLayoutScope, so this composable has to
    // be called inside a ConstraintLayout's content.
    with(constraintScope) {
        val (labelReference, counterReference) = createRefs()
        // Every modifier chain below starts from this same base modifier.
        val baseModifier = Modifier
        // The counter is later positioned against labelReference, so the label box anchors
        // everything outside it.
        val modifier = baseModifier.constrainAs(
            labelReference,
            CenterConstraint
        )
        Box(modifier) {
            // The size is 1.2 times the scaled text size plus spacing. For example, text size 10
            // with spacing 4 gives 16.
            val indicatorModifier = baseModifier.align(Alignment.Center).size(
                (scaledTextSize(textSizeRaw).value * 1.2f).dp + spacing
            )

            // The label is fully visible only when it is not loading and no
            // content slot is given. Otherwise it is drawn at alpha 0, so it still takes its
            // space.
            val labelModifier = baseModifier.alpha(if (!loading && content == null) 1.0f else 0.0f).padding(
                0.dp,
                spacing
            )
            // Derived from the same raw size as the indicator, so the spinner and the label scale
            // together.
            val spTextSize = scaledTextSize(textSizeRaw)
            val labelWeight = FontWeight.Bold
            val labelLetterSpacing = scaledLetterSpacing()
            // The positional arguments are text, modifier, color and font size, in that order.
            Text(
                text,
                labelModifier,
                textColor,
                spTextSize,
                fontWeight = labelWeight,
                letterSpacing = labelLetterSpacing,
            )

            // The slot gets the indicator modifier, so caller content is centered and sized like
            // the spinner. If loading is also true, both draw at that spot.
            if (content != null) {
                content.invoke(indicatorModifier)
            }
            if (loading) {
                // The stroke width is 3 dp for the large variant and 2 dp otherwise.
                CircularProgressIndicator(
                    indicatorModifier,
                    MaterialTheme.colors.onBackground,
                    if (isLarge) 3.dp else 2.dp,
                )
            }
        }
        // A null counter is still shown, as the text null.
        if (showCounter) {
            val materialTheme = MaterialTheme
            // The glow uses the same onBackground colour as the spinner, while the digits use
            // secondary.
            val glowColor = materialTheme.colors.onBackground
            // split("") yields the length plus two pieces. For example, 42 gives ["", "4",
            // "2", ""], which is 4 dp of padding, and a null counter ("null") gives 6.
            val paddingValue = counter.toString().split("").size
            val counterText = counter.toString()
            val counterColor = materialTheme.colors.secondary
            // The constrain block is rebuilt only when labelReference changed. Otherwise the
            // stored one is reused.
            val constrainBlock = remember(labelReference) {
                AnchorConstraints(labelReference)
            }
            val counterPosition = baseModifier.constrainAs(counterReference, constrainBlock)
            // The glow drawer is recreated only when one of the four keys changed.
            val drawBlock = remember(glowColor, pulsing, pulseScale, pulseAlpha) {
                // The keys are the State objects themselves, so a new value inside the same State
                // does not rebuild the drawer. Only a new State instance, a changed colour or a
                // changed pulsing flag does.
                PulseGlowDrawer(glowColor, pulsing, pulseScale, pulseAlpha)
            }
            // drawBehind comes before padding, so the glow covers the padded area too. For 42,
            // that is 4 dp on each side of the digits.
            val counterModifier = counterPosition.drawBehind(drawBlock).padding(
                paddingValue.toFloat().dp
            )
            val letterSpacing = scaledTextSize(0.sp)
            // The counter size is 16 sp in the large variant and 12 sp otherwise, passed through
            // scaledTextSize.
            Text(
                counterText,
                counterModifier,
                counterColor,
                scaledTextSize(if (isLarge) 16.sp else 12.sp),
                letterSpacing = letterSpacing,
            )
        }
    }
}
