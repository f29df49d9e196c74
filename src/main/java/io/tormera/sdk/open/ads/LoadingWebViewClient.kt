/*
 * A WebView client that reports finished page loads back to Compose through one shared loading
 * flag.
 */
package io.tormera.sdk.open.ads

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

/**
 * Clears the loading flag when a page finishes, so the browser hides its spinner.
 */
internal class LoadingWebViewClient(private val loading: MutableState<Boolean>) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Only cleared here, once for every finished page; nothing in this client sets it back to
        // true.
        loading.value = false
    }
}
