/*
 * Only createPlayer is composable and must be called during composition. The control calls are
 * ordinary functions.
 */
package io.tormera.sdk

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.runtime.Composable

/**
 * setMuted, release, start and stop take no player, so they act on state the implementation
 * holds.
 */
internal interface AdPlayer {
    @Composable
    fun createPlayer(context: Context, playerListener: PlayerListener): MediaPlayer

    fun setMuted(isMuted: Boolean)

    fun release()

    fun start()

    fun stop()
}
