/*
 * Opens the activity's web view for the URL in its launching intent.
 */
package io.tormera.sdk.open.ads

import androidx.compose.runtime.Composable

@Composable
fun BrowserUrlContent(activity: BrowserActivity) {
    // The intent must carry BROWSER_URL_EXTRA, otherwise !! throws.
    val url = activity.intent.getStringExtra("BROWSER_URL_EXTRA")!!

    activity.WebViewScreen(url, activity.isConnected.value)
}
