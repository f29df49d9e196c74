/*
 * Compose disposable-effect result that holds a Context; when disposed, it clears Lottie's
 * composition cache for that context.
 */
package io.tormera.sdk;

import android.content.Context;

import androidx.compose.runtime.DisposableEffectResult;

public final class ContextDisposable implements DisposableEffectResult {
    public final Context context;

    public ContextDisposable(Context context) {
        this.context = context;
    }

    @Override
    public void dispose() {
        com.airbnb.lottie.LottieCompositionFactory.clearCache(this.context);
    }
}
