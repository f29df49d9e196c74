package io.tormera.sdk

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.runtime.Composable

/**
 * setLooping, prepare, start and stop take no player, so they act on state the implementation
 * holds.
 */
internal interface AudioPlayerController {
    @Composable
    fun createPlayer(context: Context, playerListener: PlayerListener): MediaPlayer

    fun setLooping(isMuted: Boolean)

    fun prepare()

    fun start()

    fun stop()
}
