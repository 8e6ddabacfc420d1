package pl.garvafen.instafetch;

/**
 * Shows the pause icon while playing and the play icon otherwise.
 */
final class PlayIconUpdater implements Runnable {
    final ListenArticle article;
    final boolean playing;

    PlayIconUpdater(ListenArticle listenArticle, boolean isPlaying) {
        article = listenArticle;
        playing = isPlaying;
    }

    public final void run() {
        if (playing) {
            article.speakPauseButton.setImageResource(R.drawable.ic_pause);
        } else {
            article.speakPauseButton.setImageResource(R.drawable.ic_play);
        }
    }
}
