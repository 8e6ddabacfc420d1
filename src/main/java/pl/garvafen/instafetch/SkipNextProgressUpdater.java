package pl.garvafen.instafetch;

/**
 * Performs the same steps as SkipPreviousProgressUpdater.
 */
final class SkipNextProgressUpdater implements Runnable {
    final ListenArticle listenArticle;
    final int position;
    final String sentence;

    SkipNextProgressUpdater(ListenArticle listenArticle, int newPosition, String sentenceText) {
        this.listenArticle = listenArticle;
        position = newPosition;
        sentence = sentenceText;
    }

    public final void run() {
        listenArticle.showSentenceIndex(position);
        listenArticle.showCurrentSentence(sentence);
        listenArticle.updateButtonStates(position);
    }
}
