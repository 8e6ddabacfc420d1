package pl.garvafen.instafetch;

/**
 * Shows a one-based index, so index 0 displays "1", while the seek bar keeps the zero-based value.
 */
final class ProgressTextUpdater implements Runnable {
    final ListenArticle article;
    final int index;

    ProgressTextUpdater(ListenArticle listenArticle, int progressIndex) {
        article = listenArticle;
        index = progressIndex;
    }

    public final void run() {
        article.currentSentenceIndexView.setText("" + (index + 1));
        article.sentencesSeekBar.setProgress(index);
    }
}
