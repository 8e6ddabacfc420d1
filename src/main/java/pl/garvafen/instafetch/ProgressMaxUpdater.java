/*
 * Runnable that sizes the sentence seek bar and shows the total sentence count.
 */
package pl.garvafen.instafetch;

final class ProgressMaxUpdater implements Runnable {
    final ListenArticle listenArticle;
    final int count;

    ProgressMaxUpdater(ListenArticle listenArticle, int count) {
        this.listenArticle = listenArticle;
        this.count = count;
    }

    public final void run() {
        // Seek bar positions are zero-based sentence indexes, so 10 sentences give the range 0 to
        // 9.
        listenArticle.sentencesSeekBar.setMax(count - 1);
        listenArticle.sentencesCountView.setText("" + count);
    }
}
