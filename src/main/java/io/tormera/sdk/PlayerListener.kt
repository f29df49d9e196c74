/*
 * Implemented by whatever follows playback: progress as a position and duration pair, then either
 * an end or a ShowError.
 */
package io.tormera.sdk

/**
 * What the video player reports while an ad plays.
 */
internal interface PlayerListener {
    fun onProgressUpdate(position: Float, duration: Float)

    fun onFinish()

    fun showError(error: ShowError)
}
