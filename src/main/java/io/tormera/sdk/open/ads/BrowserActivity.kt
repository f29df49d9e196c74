/*
 * Shows a web page full screen with a back and a close button, and swaps it for a no-connection
 * message while the network is down. onCreate subscribes to a network monitor taken from the
 * launching intent and writes each reported state into isConnected. WebViewScreen takes the
 * connected flag as a parameter, builds the WebView on demand and stores it in webView, so the
 * back-press callback and onDestroy act on the same instance. cutoutHandler is handed the activity
 * in onCreate before content is set, and is then shared with the buttons' padding modifiers.
 */
package io.tormera.sdk.open.ads

import android.graphics.Rect
import android.os.Bundle
import android.view.WindowManager
import android.webkit.WebView
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import io.tormera.sdk.AdCommunicationRegistry
import io.tormera.sdk.CallbackRegistry
import io.tormera.sdk.DisplayCutoutHandler
import io.tormera.sdk.OrientationActivity
import io.tormera.sdk.R
import io.tormera.sdk.RippleIconButton
import io.tormera.sdk.StatusBarTheme
import io.tormera.sdk.isTablet
import io.tormera.sdk.rectPaddingModifier
import io.tormera.sdk.safePaddingModifier

class BrowserActivity : OrientationActivity() {
    /**
     * Holds the WebView built by the latest AndroidView factory run; it is null until the page is
     * first shown, and the back handler and onDestroy read it.
     */
    private var webView: WebView? = null
    /**
     * Set only when the network registration in onCreate succeeds; onDestroy invokes its action.
     */
    private var registration: CallbackRegistry.Registration? = null
    private val cutoutHandler = DisplayCutoutHandler()
    /**
     * Compose state written by the network callback; it stays false if resolving the communication
     * in onCreate throws.
     */
    internal var isConnected = androidx.compose.runtime.mutableStateOf(false)

    @androidx.compose.runtime.Composable
    fun WebViewScreen(url: String, connected: Boolean) {
        val tablet = isTablet()
        val emptyRect = Rect(0, 0, 0, 0)
        // Both buttons start from the same zero Rect; each bounds state is updated by its
        // safePaddingModifier callback and read back by rectPaddingModifier on the next
        // composition.
        val backButtonBounds = remember { androidx.compose.runtime.mutableStateOf(emptyRect) }
        val closeButtonBounds = remember { androidx.compose.runtime.mutableStateOf(emptyRect) }
        // Starts true and is handed to LoadingWebViewClient; nothing else in this file sets it
        // false.
        val pageLoading = remember { androidx.compose.runtime.mutableStateOf(true) }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
        ) {
            // No connection message — rendered behind the page
            if (!connected) {
                // Drawn first, so it sits under the Column with the buttons.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White)
                ) {
                    Text(
                        text = stringResource(R.string.browser_no_connection),
                        modifier = Modifier.align(Alignment.Center),
                        fontSize = if (tablet) 30.sp else 20.sp
                    )
                }
            }

            // Top bar buttons
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(if (tablet) 20.dp else 15.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // While offline the back button is only made transparent with alpha 0, not
                    // removed, so the Row keeps its layout and the close button stays at the far
                    // end.
                    RippleIconButton(
                        modifier = Modifier.alpha(if (connected) 1f else 0f)
                            .rectPaddingModifier(backButtonBounds.value)
                            .safePaddingModifier(backButtonBounds.value, cutoutHandler) { bounds -> backButtonBounds.value = bounds }
                            .size(if (tablet) 45.dp else 35.dp),
                        onClick = { webView?.goBack() },
                        iconResId = R.drawable.baseline_chevron_left
                    )
                    RippleIconButton(
                        modifier = Modifier
                            .rectPaddingModifier(closeButtonBounds.value)
                            .safePaddingModifier(closeButtonBounds.value, cutoutHandler) { bounds -> closeButtonBounds.value = bounds }
                            .size(if (tablet) 40.dp else 30.dp),
                        onClick = { finish() },
                        iconResId = R.drawable.baseline_close
                    )
                }

                // WebView with built-in spinner
                Box(modifier = Modifier.background(Color.White)) {
                    if (connected) {
                        // The update block loads url into the view once the factory has built it.
                        AndroidView (
                            factory = { context ->
                                webView?.destroy()
                                WebView(context).apply {
                                    layoutParams = android.view.ViewGroup.LayoutParams(
                                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                                        android.view.ViewGroup.LayoutParams.MATCH_PARENT
                                    )
                                    setBackgroundColor(androidx.core.content.ContextCompat.getColor(this.context, android.R.color.white))
                                    settings.javaScriptEnabled = true
                                    // Passes pageLoading to the client, which ties the spinner
                                    // below to the page load.
                                    webViewClient = LoadingWebViewClient(pageLoading)
                                    webView = this
                                }
                            },
                            modifier = Modifier.background(Color.White),
                            update = { it.loadUrl(url) }
                        )

                        // Spinner on top of WebView while loading
                        if (pageLoading.value) {
                            androidx.compose.material.CircularProgressIndicator(
                                modifier = Modifier.align(Alignment.Center),
                                color = androidx.compose.material.MaterialTheme.colors.primary,
                                strokeWidth = if (tablet) 3.dp else 2.dp
                            )
                        }
                    }
                    // Keyed on connected, so it runs again on each change; when the connection
                    // returns it sets pageLoading true so the spinner shows over the newly built
                    // WebView.
                    androidx.compose.runtime.LaunchedEffect(connected) {
                        if (connected) { pageLoading.value = true }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Track network connectivity
        try {
            // IllegalStateException from here is swallowed, leaving registration null and
            // isConnected false.
            val communication = AdCommunicationRegistry.resolver.fromIntent(intent)
            // Registering before reading currentState means a change that lands between the two
            // calls is not missed.
            registration = communication.networkMonitor.register { networkState ->
                isConnected.value = networkState.connected
            }
            isConnected.value = communication.networkMonitor.currentState().connected
        } catch (_: IllegalStateException) { }

        onBackPressedDispatcher.addCallback(this) {
            val web = webView
            // With no WebView the when does nothing and the check below decides; a WebView that
            // can go back while online goes back one page; otherwise, such as on the first page or
            // while offline, the activity finishes.
            when {
                web == null -> Unit
                web.canGoBack() && isConnected.value -> web.goBack()
                else -> finish()
            }
            // So when there is no WebView and the device is online, the back press does nothing.
            if (web == null && !isConnected.value) finish()
        }

        cutoutHandler.onActivityCreated(this)

        // Keeps the display on while this activity's window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContent {
            StatusBarTheme {
                // The page comes from BROWSER_URL_EXTRA, which OpenBrowserAction puts.
                BrowserSurface(this@BrowserActivity)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears and destroys the WebView after super.onDestroy; the field itself is not reset to
        // null.
        webView?.apply {
            removeAllViews()
            destroy()
        }
        // Runs the registration's action only if onCreate registered with the network monitor.
        registration?.action?.invoke()
    }
}
