package io.tormera.sdk

import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProgressIndicatorKt
import androidx.compose.material.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.AlphaKt
import androidx.compose.ui.draw.DrawModifierKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.CompositionLocalsKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitKt
import androidx.constraintlayout.compose.ConstraintLayoutScope

/**
 * Content of a constraint layout: a label with an optional progress indicator, and an optional counter.
 */
class LoadingIndicatorLambda(
    private val constraintScope: ConstraintLayoutScope,
    // Not read by this lambda.
    changed: Int,
    private val onClick: () -> Unit,
    private val showCounter: Boolean,
    private val counter: Int?,
    private val isTinted: Boolean,
    private val tintState: State<*>,
    private val backgroundState: State<*>,
    private val isLarge: Boolean,
    private val textSizeRaw: Long,
    private val spacing: Float,
    private val isIndeterminate: Boolean,
    private val content: ((Modifier, Composer, Int) -> Unit)?,
    private val text: String,
    private val textColor: Long,
    private val flags: Int,
    private val slotFlags: Int,
) : (Composer, Int) -> Unit {

    /**
     * The results of p1.J() are cast to function types without a check.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Composer, p2: Int) {
        // The body is bypassed only when p2 masked with 0xb equals exactly 2 and p1.b() is true.
        if (((p2 and 0xb) xor 2) == 0 && p1.b()) {
            p1.j()
        } else {
            // Captured before constraintScope.c() runs, so the comparison at the end sees any
            // change made during this pass.
            val startHash = constraintScope.b()
            constraintScope.c()
            val constrainedReferences = constraintScope.f()
            val constrainedReference = constrainedReferences.a()
            val constrainedReference1 = constrainedReferences.b()
            // Every modifier chain below starts from this same base modifier.
            val baseModifier = Modifier.h8
            val modifier = constraintScope.d(
                baseModifier,
                constrainedReference,
                CenterConstraint
            )
            p1.I(-1990474327)
            val alignment = Alignment.a
            val boxMeasurePolicy = boxMeasurePolicy(
                alignment,
                false,
                p1,
                0,
                1376089394
            )
            val density = p1.A(CompositionLocalsKt.e())
            val layoutDirection = p1.A(CompositionLocalsKt.k())
            val viewConfiguration = p1.A(CompositionLocalsKt.o())
            val companion3 = ComposeUiNode.k8
            val createNode = companion3.a()
            val materializeModifier = LayoutKt.c(modifier)
            if (p1.x() !is Applier<*>) {
                ComposablesKt.c()
            }
            p1.g()
            if (p1.u()) {
                p1.c(createNode)
            } else {
                p1.d()
            }
            p1.N()
            val updater = Updater.a(p1)
            Updater.e(updater, boxMeasurePolicy, companion3.d())
            Updater.e(updater, density, companion3.b())
            Updater.e(updater, layoutDirection, companion3.c())
            materializeBoxContent(
                0,
                materializeModifier,
                applyViewConfiguration(companion3, updater, viewConfiguration, p1, p1),
                p1,
                2058660585,
                -1253629305
            )
            // The size is 1.2 times the scaled text size plus spacing. For example, text size 10
            // with spacing 4 gives 16.
            val indicatorModifier = SizeKt.y(
                BoxScopeInstance.a.a(baseModifier, alignment.e()),
                Dp.j(Dp.j(Dp.j(TextUnit.h(io.tormera.sdk.scaledTextSize(this.textSizeRaw, p1))) * 1.2f) + spacing)
            )

            // The label is fully visible only when the indicator is not indeterminate and no
            // content slot is given. Otherwise it is drawn at alpha 0, so it still takes its
            // space.
            val modifier1 = PaddingKt.j(
                AlphaKt.a(baseModifier, if (!this.isIndeterminate && content == null) 1.0f else 0.0f),
                Dp.j(0f),
                spacing
            )
            val spTextSize = io.tormera.sdk.scaledTextSize(this.textSizeRaw, p1)
            val forNumber = FontWeight.c.a()
            val tabletTextSize = io.tormera.sdk.tabletTextSize(p1)
            // The bits of flags from position 9 up are shifted down. Only the 0xe and 0x380 masks
            // of them reach the text call.
            val set1 = flags shr 9
            TextKt.c(
                text,
                modifier1,
                textColor,
                spTextSize,
                null,
                forNumber,
                null,
                tabletTextSize,
                null,
                null,
                0L,
                0,
                false,
                0,
                null,
                null,
                p1,
                (set1 and 0xe) or (set1 and 0x380),
                64,
                65360
            )

            // Each branch passes its own integer key to p1.I and always reaches p1.R.
            if (content != null) {
                p1.I(352855106)
                content.invoke(indicatorModifier, p1, slotFlags and 0x70)
                p1.R()
            } else {
                p1.I(352855175)
                p1.R()
            }
            if (isIndeterminate) {
                p1.I(352855212)
                // The stroke width is 3 dp for the large variant and 2 dp otherwise.
                ProgressIndicatorKt.b(
                    indicatorModifier,
                    MaterialTheme.a.a(p1, 8).c(),
                    if (this.isLarge) Dp.j(3f) else Dp.j(2f),
                    p1,
                    0,
                    0
                )
                p1.R()
            } else {
                p1.I(352855505)
                p1.R()
            }
            p1.R()
            p1.R()
            p1.e()
            p1.R()
            p1.R()
            if (showCounter) {
                p1.I(-618006166)
                val materialTheme = MaterialTheme.a
                val cgreen = materialTheme.a(p1, 8).c()
                // split("") yields the length plus two pieces. For example, 42 gives ["", "4",
                // "2", ""], which is 4 dp of padding, and a null counter ("null") gives 6.
                val paddingValue = counter.toString().split("").size
                val counterText = counter.toString()
                val counterColor = materialTheme.a(p1, 8).j()
                p1.I(-3686930)
                val referenceChanged = p1.n(constrainedReference)
                var constrainBlock = p1.J()
                // The constrain block is rebuilt only when constrainedReference changed or the
                // stored value equals Composer.a.a(). Otherwise the stored one is reused.
                if (referenceChanged || constrainBlock == Composer.a.a()) {
                    constrainBlock = ClickHandlerLambda(constrainedReference)
                    p1.C(constrainBlock)
                }
                p1.R()
                val modifier3 = constraintScope.d(baseModifier, constrainedReference1, constrainBlock as (Any?) -> Unit)
                val keys = arrayOf(Color.i(cgreen), isTinted, tintState, backgroundState)
                p1.I(-3685570)
                var keysChanged = false
                var index = 0
                // The bound 4 must match the size of keys. The non-short-circuit "or" makes sure
                // p1.n runs for every key, even after an earlier key has changed.
                while (index < 4) {
                    val key = keys[index]
                    index++
                    keysChanged = keysChanged or p1.n(key)
                }
                var drawBlock = p1.J()
                // The glow drawer is recreated only when one of the four keys changed or the
                // stored value equals Composer.a.a().
                if (keysChanged || drawBlock == Composer.a.a()) {
                    drawBlock = ProgressGlowDrawer(cgreen, isTinted, tintState, backgroundState)
                    p1.C(drawBlock)
                }
                p1.R()
                val modifier4 = PaddingKt.i(
                    DrawModifierKt.a(modifier3, drawBlock as (Any?) -> Unit),
                    Dp.j(paddingValue.toFloat())
                )
                val letterSpacing = io.tormera.sdk.scaledTextSize(TextUnitKt.f(0), p1)
                TextKt.c(
                    counterText,
                    modifier4,
                    counterColor,
                    io.tormera.sdk.scaledTextSize(TextUnitKt.f(if (this.isLarge) 16 else 12), p1),
                    null,
                    null,
                    null,
                    letterSpacing,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    null,
                    null,
                    p1,
                    0,
                    64,
                    65392
                )
                p1.R()
            } else {
                p1.I(-618004760)
                p1.R()
            }
            // onClick fires only when constraintScope.b() differs from the value captured at the
            // start of this pass.
            if (constraintScope.b() != startHash) {
                onClick.invoke()
            }
        }
    }
}
