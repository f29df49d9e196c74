/*
 * Lets a Compose DisposableEffect own a MediaPlayer: when the effect is disposed, dispose releases
 * the player, and it cannot be used afterwards.
 */
package io.tormera.sdk;

import android.media.MediaPlayer;

import androidx.compose.runtime.DisposableEffectResult;

public final class MediaPlayerHandle implements DisposableEffectResult {
    public final MediaPlayer player;

    public MediaPlayerHandle(MediaPlayer mediaPlayer) {
        this.player = mediaPlayer;
    }

    @Override
    public void dispose() {
        this.player.release();
    }
}
