/*
 * Sizes a SurfaceView to the video's aspect ratio and attaches the MediaPlayer's display when the
 * surface is created, then detaches it when the surface is destroyed.
 */
package io.tormera.sdk

import android.media.MediaPlayer
import android.os.Build
import android.view.SurfaceHolder
import android.view.SurfaceView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class VideoSurfaceCallback(
    private val player: MediaPlayer,
    private val view: SurfaceView
) : SurfaceHolder.Callback {
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // This is float division, so a zero height gives Infinity or NaN rather than an exception.
        val videoProportion = player.videoWidth.toFloat() / player.videoHeight.toFloat()
        val surfaceProportion = view.width.toFloat() / view.height

        val lp = view.layoutParams
        // Fits the video inside the view. A 1920x1080 video (1.78) in a 1080x1920 view (0.56)
        // keeps the width of 1080 and gets a height of 1080 / 1.78 = 607. Otherwise the height is
        // kept and the width shrinks.
        if (videoProportion > surfaceProportion) {
            lp.height = (view.width / videoProportion).toInt()
            lp.width = view.width
        } else {
            lp.width = (view.height * videoProportion).toInt()
            lp.height = view.height
        }
        view.layoutParams = lp

        // restore position after surface creation
        val playbackPosition = player.currentPosition
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            player.seekTo(playbackPosition.toLong(), MediaPlayer.SEEK_CLOSEST)
        } else {
            player.seekTo(playbackPosition)
        }

        // The display is attached only after the layout change and the seek.
        player.setDisplay(holder)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Detaching runs at once on the main thread, before the surface goes, and any exception
        // from it is swallowed.
        CoroutineScope(Dispatchers.Main.immediate).launch {
            try {
                player.setDisplay(null)
            } catch (e: Throwable) {
            }
        }
    }

}
