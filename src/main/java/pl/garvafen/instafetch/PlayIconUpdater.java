/*
 * Runnable that sets the play/pause button image: the pause icon while playing and the play icon
 * otherwise.
 */
package pl.garvafen.instafetch;

final class PlayIconUpdater implements Runnable {
    final ListenArticle listenArticle;
    final boolean playing;

    PlayIconUpdater(ListenArticle listenArticle, boolean isPlaying) {
        this.listenArticle = listenArticle;
        playing = isPlaying;
    }

    public final void run() {
        if (playing) {
            listenArticle.speakPauseButton.setImageResource(R.drawable.ic_pause);
        } else {
            listenArticle.speakPauseButton.setImageResource(R.drawable.ic_play);
        }
    }
}
