package pl.garvafen.instafetch;

/**
 * The seek bar is zero-based, so 10 sentences give a max of 9 while the label shows 10.
 */
final class ProgressMaxUpdater implements Runnable {
    final ListenArticle article;
    final int count;

    ProgressMaxUpdater(ListenArticle listenArticle, int max) {
        article = listenArticle;
        count = max;
    }

    public final void run() {
        article.sentencesSeekBar.setMax(count - 1);
        article.sentencesCountView.setText("" + count);
    }
}
