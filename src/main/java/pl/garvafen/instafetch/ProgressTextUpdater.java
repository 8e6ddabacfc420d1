/*
 * Runnable that moves the seek bar to a sentence index and shows that position.
 */
package pl.garvafen.instafetch;

final class ProgressTextUpdater implements Runnable {
    final ListenArticle listenArticle;
    final int index;

    ProgressTextUpdater(ListenArticle listenArticle, int progressIndex) {
        this.listenArticle = listenArticle;
        index = progressIndex;
    }

    public final void run() {
        // The label is one-based, so index 0 shows "1".
        listenArticle.currentSentenceIndexView.setText("" + (index + 1));
        listenArticle.sentencesSeekBar.setProgress(index);
    }
}
