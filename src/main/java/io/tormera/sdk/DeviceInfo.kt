/*
 * Gathers device properties as string key-value pairs for reporting. getDeviceInfo combines Build
 * constants, the current configuration, a string resource and the locale with the screen size
 * computed by getScreenSize. That size comes from window metrics minus the system bars on API 30
 * and above, and from the default display's metrics below that.
 */
package io.tormera.sdk

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat
import java.util.Locale

class DeviceInfo {
    companion object DeviceInfoProvider {
        private val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        private val osName = "android"

        fun getDeviceInfo(context: Context): Map<String, String> {
            val screenSize = getScreenSize(context)
            // "platform" and "os_name" carry the same value. Any orientation other than landscape,
            // including undefined, is reported as "portrait".
            val map = mapOf(
                "platform" to osName,
                "device_make" to manufacturer,
                "device_model" to model,
                "os_name" to osName,
                "os_version" to Build.VERSION.RELEASE.toString(),
                "device_orientation" to if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait",
                "device_type" to context.resources.getString(R.string.device_type),
                "screen_width" to screenSize.component1().toString(),
                "screen_height" to screenSize.component2().toString(),
                "device_language" to Locale.getDefault().language,
            )
            return map
        }

        fun getScreenSize(context: Context): Pair<Int, Int> {
            val displayMetrics = DisplayMetrics()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

            // On API 30 and above, the system bar insets are subtracted from the window bounds
            // whether or not the bars are visible. For example, 1080x2400 bounds with insets of
            // top 80 and bottom 48 give a height of 2272.
            if (Build.VERSION.SDK_INT >= 30) {
                val windowMetrics = wm.currentWindowMetrics
                val windowInsets = windowMetrics.windowInsets
                val insets =
                    windowInsets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())

                val insetsWidth = insets.left + insets.right
                val insetsHeight = insets.top + insets.bottom
                val bounds = windowMetrics.bounds
                displayMetrics.widthPixels = bounds.width() - insetsWidth
                displayMetrics.heightPixels = bounds.height() - insetsHeight
            } else {
                // Below API 30, the size is whatever the default display's getMetrics fills in,
                // with no insets subtracted.
                wm.defaultDisplay.getMetrics(displayMetrics)
            }

            return Pair(displayMetrics.widthPixels, displayMetrics.heightPixels)
        }
    }
}
