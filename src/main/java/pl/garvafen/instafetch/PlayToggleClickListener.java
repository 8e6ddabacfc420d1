/*
 * Click handler for the play/pause button that starts speaking when the service is idle and pauses
 * it while playing.
 */
package pl.garvafen.instafetch;

import android.view.View;

final class PlayToggleClickListener implements View.OnClickListener {
    final ListenArticle listenArticle;

    PlayToggleClickListener(ListenArticle listenArticle) {
        super();
        this.listenArticle = listenArticle;
    }

    public final void onClick(View view) {
        // Clicks do nothing while no TTS service is bound.
        if (listenArticle.ttsService != null) {
            if (!listenArticle.ttsService.isPlaying()) {
                listenArticle.startSpeaking();
            } else {
                listenArticle.pausePlayback();
            }
        }
    }
}
