/*
 * Plays one media URL with MediaPlayer inside Compose and reports progress, completion and errors
 * to a PlayerListener. createPlayer builds and synchronously prepares the player once, attaches
 * completion and prepared listeners for the composable's lifetime, and polls progress about 33
 * times a second. The prepared, started and ended flags are shared by the composable, the
 * listeners and the start and stop controls. Once ended is set, start only seeks to the last
 * frame. release frees the player and drops the listener.
 */
package io.tormera.sdk

import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import java.io.FileNotFoundException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

internal class VastAdPlayer(
    private val url: String,
    private val logger: Logger
) : AdPlayer {
    /**
     * Set only after prepare succeeds; while false, createPlayer returns the unprepared player
     * with no listeners and no progress loop.
     */
    private var prepared: Boolean = false
    private var started: Boolean = false
    /**
     * Set once by onPlaybackEnded and never cleared, so the finish is reported only once.
     */
    private var ended: Boolean = false
    private var player: MediaPlayer? = null

    private var playerListener: PlayerListener? = null

    /**
     * It's called every time a composable is recomposed
     */
    @Composable
    override fun createPlayer(
        context: Context,
        playerListener: PlayerListener,
    ): MediaPlayer {
        "createPlayer($context, $playerListener, $url)".also { logger.d(it) }
        // remember runs this block only on the first composition, so recompositions reuse the same
        // player; a data source error skips prepare and leaves prepared false.
        remember {
            this.playerListener = playerListener
            player = MediaPlayer().also {
                try {
                    it.setDataSource(url)
                } catch (e: FileNotFoundException) {
                    playerListener.showError(
                        ShowError(ShowError.Type.MEDIA_FILE_NOT_FOUND)
                    )
                    return@also
                } catch (e: Exception) {
                    playerListener.showError(
                        ShowError(
                            ShowError.Type.MEDIA_PLAYER_ERROR,
                            e.message
                        )
                    )
                    return@also
                }
                try {
                    it.prepare()
                    prepared = true
                } catch (e: Exception) {
                    playerListener.showError(
                        ShowError(
                            ShowError.Type.MEDIA_PLAYER_ERROR,
                            "Prepare error: ${e.message}"
                        )
                    )
                }
            }
        }

        if (prepared.not()) return player!!


        DisposableEffect(key1 = Unit) {
            /**
             * it's called only once when the composable is created
             */
            val onCompletionListener = MediaPlayer.OnCompletionListener {
                onCompletion()
            }
            // onPrepared starts playback and checks started, so a second prepared event does not
            // restart it.
            val onPreparedListener = MediaPlayer.OnPreparedListener {
                onPrepared()
            }
            player
                ?.also { it.setOnCompletionListener(onCompletionListener) }
                ?.also { it.setOnPreparedListener(onPreparedListener) }

            onDispose {
                /**
                 * it's called only once when the composable is destroyed
                 */
                player?.setOnCompletionListener(null)
                player?.setOnPreparedListener(null)
            }
        }

        if (ended.not()) {
            // Launched only while not ended. The duration is read once and the interval of
            // 1.seconds / 33 is about 30 ms. While the player is paused the loop only waits, and
            // it exits once ended is set.
            LaunchedEffect(
                key1 = Unit,
                block = {
                    val duration = player?.duration?.toFloat() ?: 1f
                    val updateInterval = 1.seconds / 33
                    delay(updateInterval)

                    while (true) {
                        if (ended) break
                        val isPlaying = player?.isPlaying == true
                        val currentPosition = if (isPlaying) {
                            (player?.currentPosition?.toFloat() ?: 1f)
                                .also {
                                    // Ends playback when the position passes the duration by more
                                    // than 300 ms: with a duration of 15000, a position of 15350
                                    // gives 350 and ends it, while 15200 does not.
                                    if ((it - duration) > 300)
                                        onPlaybackEnded()
                                }
                        } else {
                            delay(updateInterval)
                            continue
                        }
                        // Checked again because the overrun test above may have just ended
                        // playback, which has already sent the final progress.
                        if (ended) break
                        this@VastAdPlayer.playerListener?.onProgressUpdate(
                            position = currentPosition,
                            duration = duration
                        )
                        delay(updateInterval)
                    }
                }
            )
        }

        return player!!
    }

    private fun onCompletion() {
        "onCompletion".also { logger.d(it) }
        // Detached so that completion is handled only once.
        player?.setOnCompletionListener(null)
        onPlaybackEnded()
    }

    private fun onPrepared() {
        "onPrepared (started=$started)".also { logger.d(it) }
        if (started) return
        started = true
        "start".also { logger.d(it) }
        player?.start()
    }

    private fun onPlaybackEnded() {
        if (ended) return
        ended = true
        "onPlaybackEnded".also { logger.d(it) }
        // Reports the position as equal to the duration so that progress reaches the end before
        // onFinish, even when polling stopped short of it.
        run {
            val duration = player?.duration?.toFloat() ?: 1f
            playerListener?.onProgressUpdate(
                position = duration,
                duration = duration
            )
        }
        playerListener?.onFinish()
    }

    override fun start() {
        when {
            // Resumes after stop by seeking to the current position, using SEEK_CLOSEST on API 26
            // and above, and then starting. Before the first prepared event neither branch
            // matches, so nothing happens.
            ended.not() && started -> {
                player?.let { player ->
                    val playbackPosition = player.currentPosition
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        player.seekTo(playbackPosition.toLong(), MediaPlayer.SEEK_CLOSEST)
                    } else {
                        player.seekTo(playbackPosition)
                    }
                    player.start()
                }
            }

            // After the end, this only seeks to the sync frame at or before the duration, without
            // starting playback.
            ended -> {
                "restore playback".also { logger.d(it) }
                player?.let { player ->
                    val duration = player.duration
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        player.seekTo(duration.toLong(), MediaPlayer.SEEK_PREVIOUS_SYNC)
                    } else {
                        player.seekTo(duration)
                    }
                }

            }

        }
    }

    override fun stop() {
        // Pauses only a player that has started and has not ended.
        if (ended) return
        if (started.not()) return
        "stop".also { logger.d(it) }
        player?.pause()
    }

    override fun setMuted(isMuted: Boolean) {
        "mute - isMuted = $isMuted".also { logger.d(it) }
        val volume = if (isMuted) 0f else 1f
        player?.setVolume(volume, volume)
    }

    override fun release() {
        "prepare".also { logger.d(it) }
        try {
            player?.release()
        } catch (t: Exception) {
            "Error".also { logger.e(it, t) }
        }
        // With both fields cleared, later calls that go through player?. or playerListener?. do
        // nothing.
        player = null
        playerListener = null
    }

}
