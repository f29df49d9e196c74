/*
 * Opens a URL in BrowserActivity from the ad activity, then starts a coroutine that runs
 * ClosePrivacyPolicyAfterDelay on the view model. The intent carries the orientation extra, a
 * display-cutout value, the URL and, when it can be resolved, the ad activity's id; the static
 * helper does the actual start.
 */
package io.tormera.sdk.open.ads

import android.content.Context
import android.content.Intent
import android.os.Build
import com.safedk.android.utils.Logger
import kotlinx.coroutines.Dispatchers
import io.tormera.sdk.AdCommunicationRegistry
import io.tormera.sdk.ClosePrivacyPolicyAfterDelay
import io.tormera.sdk.OrientationActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OpenBrowserAction(
    private val activity: AdActivity
): (String) -> Unit {

    override fun invoke(url: String) {
        val browserIntent =
            Intent(activity, BrowserActivity::class.java).apply {
                with(OrientationActivity) { putOrientationExtra(activity) }

                putExtra(
                    "pAOKCM",
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        activity.window?.attributes?.layoutInDisplayCutoutMode
                    } else {
                        null
                    }
                )
                putExtra("BROWSER_URL_EXTRA", url)
                // If the resolver throws IllegalStateException for this intent, the id extra is
                // left out and the browser still opens.
                try {
                    putExtra(
                        "AD_ACTIVITY_ID_INTENT_KEY",
                        AdCommunicationRegistry.resolver.fromIntent(activity.intent).id
                    )
                } catch (ex: IllegalStateException) {
                    // Ignored: the browser is opened without the ad activity id
                }
            }
        // The browser is started before the privacy-policy close is launched, on a new scope not
        // tied to the activity.
        startActivityWithLog(activity, browserIntent)
        CoroutineScope(Dispatchers.Main).launch { ClosePrivacyPolicyAfterDelay(activity.viewModel).invoke() }
    }

    companion object {
        @JvmStatic
        fun startActivityWithLog(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // A null intent is dropped after the log line, so nothing is started.
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }
}
