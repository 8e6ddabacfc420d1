package pl.garvafen.instafetch;

/**
 * Updates progress, text views and button states in that order for one position.
 */
final class SkipPreviousProgressUpdater implements Runnable {
    final ListenArticle listenArticle;
    final int position;
    final String sentence;

    SkipPreviousProgressUpdater(ListenArticle listenArticle, int newPosition, String sentenceText) {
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
