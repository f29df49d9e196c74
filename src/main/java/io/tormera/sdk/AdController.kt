package io.tormera.sdk

import android.app.Activity

/**
 * show reports its outcome through the callback; state exposes the current AdState.
 */
internal interface AdController {
    fun show(product: AdRelatedEvent, activity: Activity, listener: ShowCallback)

    val state: AdState
}
