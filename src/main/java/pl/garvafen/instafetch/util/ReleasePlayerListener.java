/*
 * Releases each MediaPlayer when its playback completes, so a played sound frees its resources. A
 * null player is ignored.
 */
package pl.garvafen.instafetch.util;

import android.media.MediaPlayer;

final class ReleasePlayerListener implements MediaPlayer.OnCompletionListener {
    public void onCompletion(final MediaPlayer player) {
        if (player != null) player.release();
    }
}
