/*
 * Implementations hold the sheet's current AdState, which callers may read at any time through
 * state.
 */
package io.tormera.sdk

import android.app.Activity

/**
 * show reports its outcome through the callback; state exposes the current AdState.
 */
internal interface AppSheet {
    fun show(product: RewardAppSheetTarget, activity: Activity, listener: ShowCallback)

    val state: AdState
}
