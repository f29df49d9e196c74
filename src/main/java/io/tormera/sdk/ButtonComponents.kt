// LocalRippleTheme is deprecated at error level in material 1.7; TransparentRippleTheme still goes through it.
@file:Suppress("DEPRECATION_ERROR")

package io.tormera.sdk

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import java.util.Date

/**
 * Builds a Material Button from the given colors, shape and font size, and passes the count, the
 * two pulse animation states and the label to ConstraintButtonContent, which lays out the inside
 * of the button.
 */
@Composable
fun PulsingTextButton(
    modifier: Modifier,
    onClick: () -> Unit,
    loading: Boolean = false,
    text: String,
    containerColor: Color,
    textColor: Color,
    pill: Boolean = false,
    fontSize: TextUnit? = null,
    spacing: Dp = 10.dp,
    count: Int? = null,
    pulsing: Boolean = false,
    content: @Composable ((Modifier) -> Unit)? = null
) {
    val tablet = isTablet()
    // An explicit fontSize always wins. With no fontSize, tablets get 20sp and other devices get
    // 17sp.
    val resolvedFontSize = fontSize ?: if (tablet) 20.sp else 17.sp
    // The Int overload of RoundedCornerShape is a percentage, so 100 rounds the short side fully.
    // Otherwise the corners are a fixed 6dp.
    val shape = if (pill) RoundedCornerShape(100) else RoundedCornerShape(6.dp)

    val transition = rememberInfiniteTransition()

    // Scale and opacity share one infinite transition and the same tween (900 ms, after a 300 ms
    // delay, linear), so they stay in step. At 450 ms into the tween the scale is 1.2 and the
    // opacity 0.3. Both run even when pulsing is false, because pulsing is only passed on.
    val scaleFactor = transition.animateFloat(
        initialValue = 0.6f,
        targetValue = 1.8f,
        animationSpec = infiniteRepeatable(
            animation = tween(900, 300, LinearEasing)
        )
    )
    val opacity = transition.animateFloat(
        initialValue = 0.6f,
        targetValue = 0.0f,
        animationSpec = infiniteRepeatable(
            animation = tween(900, 300, LinearEasing)
        )
    )
    CompositionLocalProvider {
        // This is true only when not loading and count is 2 or more. A null count, 0 or 1 all give
        // false.
        val hasCount = !loading && count!=null && count > 1
        // With a count, the horizontal padding is 0. Otherwise the default start padding is used
        // on both sides. It is computed for Ltr, so the current layout direction does not change
        // it.
        val contentPadding = if (hasCount) 0.dp else ButtonDefaults.ContentPadding.calculateStartPadding(layoutDirection = LayoutDirection.Ltr)
        Button(
            onClick = onClick,
            modifier = modifier,
            shape = shape,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = containerColor
            ),
            contentPadding = PaddingValues(horizontal = contentPadding, vertical = ButtonDefaults.ContentPadding.calculateTopPadding()),
        ) {
            // The State objects are passed, not their values. The reads that change every frame
            // therefore happen inside the content, not in this scope.
            ConstraintButtonContent(hasCount, count, pulsing, scaleFactor, opacity, tablet, resolvedFontSize, spacing, loading, content, text, textColor)
        }
    }
}

/**
 * This is the large variant. Its font is 35sp on tablets and 22sp elsewhere, and its background
 * and text colors come from the ButtonType.
 */
@Composable
fun TypedLargeButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    loading: Boolean = false,
    text: String,
    type: ButtonType,
    content: @Composable ((Modifier) -> Unit)? = null
) {
    val tablet = isTablet()

    // Arguments are positional and must follow PulsingTextButton's parameter order. Here that is a
    // pill shape, 2dp spacing, no count and pulsing false.
    PulsingTextButton(modifier,onClick,loading,text,typeBackgroundColor(type), typeTextColor(type),true,(if(tablet) 35 else 22).sp,2.dp,null,false,content)
}
/**
 * This is the small variant. It has 6dp corners, zero spacing, and a font of 26sp on tablets or
 * 20sp elsewhere. It never shows a count or a pulse.
 */
@Composable
fun TypedSmallButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    loading: Boolean = false,
    text: String,
    type: ButtonType,
    content: @Composable ((Modifier) -> Unit)? = null
) {
    val tablet = isTablet()
    PulsingTextButton(modifier,onClick,loading,text,typeBackgroundColor(type), typeTextColor(type),false, (if(tablet) 26 else 20).sp,0.dp,null,false,content)
}

@Composable
fun CountBadgeButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    loading: Boolean = false,
    text: String,
    type: ButtonType,
    count: Int? = null,
    pulsing: Boolean = false
) {
    // The font size is null, so PulsingTextButton falls back to 20sp or 17sp. The spacing is 10dp
    // and there is no custom content. A count shows only when it is at least 2 and loading is
    // false.
    PulsingTextButton(modifier,onClick,loading,text,typeBackgroundColor(type), typeTextColor(type),false, null,10.dp,count,pulsing,null)
}

@Composable
fun RippleIconButton(modifier: Modifier? = Modifier, onClick: () -> Unit, iconResId: Int) {
    // The outer click handler and the inner IconButton must share this one instance. That way the
    // press effect started from the box reaches the IconButton.
    val interactionSource = remember { MutableInteractionSource() }
    val scope = rememberCoroutineScope()

    // The box is 60dp square on tablets and 40dp elsewhere.
    val size = if (isTablet()) 60.dp else 40.dp
    Box(modifier = (modifier ?: Modifier).size(size).onClickModifier {
        // Plays the press ripple on the icon button, then forwards the click
        scope.launch {
            playPressEffect(interactionSource, onClick)
        }
    }) {
        // TransparentRippleTheme replaces the ripple theme only for this IconButton subtree.
        CompositionLocalProvider(LocalRippleTheme provides TransparentRippleTheme) {
            IconButton(
                onClick = onClick,
                interactionSource = interactionSource
            ) {
                PaddedImageContent(resId = iconResId)
            }
        }
    }
}

@Composable
fun LoadingIconButton(modifier: Modifier = Modifier, iconResId: Int, durationMillis: Int, delayMillis: Int = 0, loading:Boolean = true, onClick: () -> Unit) {
    // done flips to true once and stays true. last holds the wall-clock millis of the latest
    // start. elapsed holds the millis counted across pauses. progress copies the animatable value,
    // so a rebuilt Animatable can start from it.
    val done: MutableState<Boolean> = remember { mutableStateOf(false) };
    val  last = remember { mutableStateOf(0L) };
    val elapsed = remember { mutableStateOf(0) };
    val progress = remember { mutableStateOf(0.0f) };
    // Keyed on loading, so each pause or resume builds a new Animatable that starts from the last
    // recorded progress, not from zero.
    val animatable = remember(loading) {
        Animatable(progress.value);
    };

    // The effect restarts each time loading changes. The restart cancels any animateTo still
    // running from the previous key.
    LaunchedEffect (loading) {
        if(loading) {
            last.value = Date().time;
            // The remaining duration is durationMillis minus elapsed, floored at 0. For example,
            // with durationMillis 3000 and a pause after 1200 ms, resuming animates over 1800 ms.
            // delayMillis is applied again on every resume.
            animatable.animateTo(1.0f, tween(if(durationMillis> elapsed.value) durationMillis - elapsed.value else 0, delayMillis, FastOutSlowInEasing)) {
                progress.value = animatable.value;
            };
        } else {
            // A pause adds the time since the latest start to elapsed. The next resume subtracts
            // that total from durationMillis.
            elapsed.value += (Date().time - last.value).toInt();
        }
    };
    // Progress reaching 1.0 is the only way done becomes true, and nothing resets it. After that,
    // the icon stays enabled, stays fully opaque, and the spinner stays hidden.
    if(progress.value >= 1.0f && !done.value) {
        done.value = true;
    };

    val interactionSource = remember { MutableInteractionSource() }
    val scope = rememberCoroutineScope()

    val tablet = isTablet()

    // The phone size is 38dp with a 2dp stroke and 3dp padding. The tablet size is 60dp with a 4dp
    // stroke and 5dp padding.
    val sizeVal = if (tablet) 60.dp else 38.dp
    val strokeVal = if (tablet) 4.dp else 2.dp

    val padding = if (tablet) 5.dp else 3.dp

    Box(modifier = modifier.size(sizeVal).onClickModifier {
        // Plays the press ripple on the icon button, then forwards the click once loading has finished
        scope.launch {
            // Before loading has completed neither the ripple nor the click happens.
            IconButtonPressEffect(interactionSource, onClick, done).execute()
        }
    }) {
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            CompositionLocalProvider(LocalRippleTheme provides TransparentRippleTheme) {
                // enabled and alpha both follow done. The icon is drawn at 30% opacity and ignores
                // taps until loading completes.
                IconButton(
                    onClick = onClick,
                    modifier = Modifier.clip(RoundedCornerShape(100)).alpha(if(done.value) 1F else 0.3F),
                    enabled = done.value,
                    interactionSource = interactionSource
                ) {
                    PaddedImageContent(resId = iconResId) // <--- Icon with ripple
                }
            }
        }
        // The spinner stays visible while done is false and fades out once it flips.
        VisibilityAnimations.fadeAnimation(!done.value) {
            val color = MaterialTheme.colors.onSurface
            val stroke = with(LocalDensity.current) { strokeVal.toPx() }
            // The spinner's pixel size is the box size minus one padding. On a phone that is 38dp
            // - 3dp = 35dp, converted at the current density.
            val spinnerSize = with(LocalDensity.current) {
                (sizeVal-padding).toPx();
            }
            Canvas(modifier = Modifier.padding(padding).fillMaxSize()) {
                // SpinnerArcDrawer receives the Animatable itself, so on each draw it can read the
                // current progress.
                SpinnerArcDrawer(color, animatable, stroke, spinnerSize).invoke(this)
            }
        }
    }
}

/**
 * Maps each ButtonType to a theme color. The when has no else branch, so a new ButtonType will not
 * compile until it gets a branch here and in typeTextColor.
 */
@Composable
fun typeBackgroundColor(type:ButtonType): Color {
    return when(type) {
        ButtonType.SURFACE -> MaterialTheme.colors.surface
        ButtonType.PRIMARY -> MaterialTheme.colors.primary
    }
}

/**
 * Pairs with typeBackgroundColor: onSurface goes on surface, and onPrimary goes on primary.
 */
@Composable
fun typeTextColor(type:ButtonType): Color {
    return when(type) {
        ButtonType.SURFACE -> MaterialTheme.colors.onSurface
        ButtonType.PRIMARY -> MaterialTheme.colors.onPrimary
    }
}
