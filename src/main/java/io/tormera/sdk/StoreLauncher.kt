package io.tormera.sdk

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.safedk.android.utils.Logger

/**
 * Opens the Play Store listing for the product, falls back to the web listing, and reports back to
 * the listener once the user returns to any activity of the app.
 */
internal class StoreLauncher(
    private val logger: io.tormera.sdk.Logger,
    private val adTrackers: List<TrackingEndpoint>
) : AppSheet {
    override var state: AdState = AdState.IDLE

    override fun show(product: RewardAppSheetTarget, activity: Activity, listener: ShowCallback) {
        try {
            safedkStartActivity(
                activity,
                Intent(Intent.ACTION_VIEW).apply {
                    setPackage("com.android.vending")
                    // inline=true is part of the market URI; the tracking parameters from buildUri
                    // are appended after the id.
                    data = buildUri("market://details?inline=true&id=${product.appId}", product).also {
                        logger.d("data = $it")
                    }
                }
            )
        } catch (e: ActivityNotFoundException) {
            // Any failure of the web fallback is swallowed. The listener still gets onReady and,
            // later, onError(null).
            runCatching {
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    data =
                        buildUri("https://play.google.com/store/apps/details?id=${product.appId}", product).also {
                            logger.d("web data = $it")
                        }
                }
                safedkStartActivity(
                    activity,
                    intent
                )
            }
        }
        // Start observing activities to detect when the user returns
        activity.application.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Not needed
            }

            override fun onActivityStarted(activity: Activity) {
                // Not needed
            }

            // Fires on the next resume of any activity in the application, not only the one passed
            // to show. It unregisters itself first, so it reports at most once.
            override fun onActivityResumed(activity: Activity) {
                // This is called when the activity is resumed, which might be when the user returns
                activity.application.unregisterActivityLifecycleCallbacks(this)
                listener.onError(null)
            }

            override fun onActivityPaused(activity: Activity) {
                // Not needed
            }

            override fun onActivityStopped(activity: Activity) {
                // Not needed
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                // Not needed
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Not needed
            }
        })

        // Called right after registration, whether or not either launch succeeded.
        listener.onReady()
    }

    /**
     * Uses the first tracker whose isTrackedUrl accepts the product's rewardClickUrl. With no match
     * the URL is returned unchanged. For example, "...id=x" with {a=1} becomes "...id=x&a=1", with
     * keys and values inserted as given.
     */
    fun buildUri(url: String, product: RewardAppSheetTarget): Uri {
        val params = adTrackers.firstOrNull { it.isTrackedUrl(product.rewardClickUrl) }
            ?.parseParams(product.id)
            .orEmpty()
            .map { "&${it.key}=${it.value}" }
        return Uri.parse(url + params.joinToString(""))
    }

    companion object {
        @JvmStatic
        fun safedkStartActivity(activity: Activity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
            // A null intent is logged but never started.
            if (intent == null) {
                return
            }
            activity.startActivity(intent)
        }
    }
}
