/*
 * Base activity whose screen orientation comes from the launching intent's "pAOK" extra,
 * defaulting to fixed portrait when absent. The companion's Intent extension writes that extra
 * from the caller's current orientation before launch.
 */
package io.tormera.sdk

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity

abstract class OrientationActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation =
            intent.getIntExtra("pAOK", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }

    companion object {

        fun Intent.putOrientationExtra(activity: Activity) {
            // Landscape maps to sensor landscape and anything else to sensor portrait, so the new
            // screen may flip within that axis.
            val orientation = if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            putExtra("pAOK", orientation)
        }
    }
}
