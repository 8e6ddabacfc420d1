/*
 * Runnable that enables the previous and next buttons according to the sentence position.
 */
package pl.garvafen.instafetch;

final class NavigationButtonsUpdater implements Runnable {
    final ListenArticle listenArticle;
    final int position;
    final int size;

    NavigationButtonsUpdater(ListenArticle listenArticle, int sentenceIndex, int sentenceCount) {
        this.listenArticle = listenArticle;
        position = sentenceIndex;
        size = sentenceCount;
    }

    public final void run() {
        // Example: with 3 sentences, index 0 disables only previous and index 2 disables only
        // next. A count of 1 or 0 disables both.
        boolean canGoToPrevious = position > 0;
        boolean canGoToNext = position < size - 1;
        listenArticle.previousSentenceButton.setEnabled(canGoToPrevious);
        listenArticle.nextSentenceButton.setEnabled(canGoToNext);
    }
}
