package io.tormera.sdk;

import android.content.Context;
import android.media.MediaPlayer;

import androidx.compose.runtime.Composer;

/**
 * setLooping, prepare, start and stop take no player, so they act on state the implementation
 * holds.
 */
public interface AudioPlayerController
{
    MediaPlayer createPlayer(Context context, PlayerListener callbacks, Composer composer, int providerKey);
    void setLooping(boolean isLoop);
    void prepare();
    void start();
    void stop();
}
