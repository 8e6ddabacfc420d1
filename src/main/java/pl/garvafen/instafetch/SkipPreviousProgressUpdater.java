package pl.garvafen.instafetch;

/**
 * Updates progress, text views and button states in that order for one position.
 */
final class SkipPreviousProgressUpdater implements Runnable {
    final ListenArticle article;
    final int position;
    final String sentence;

    SkipPreviousProgressUpdater(ListenArticle listenArticle, int newPosition, String sentenceText) {
        article = listenArticle;
        position = newPosition;
        sentence = sentenceText;
    }

    public final void run() {
        article.showSentenceIndex(position);
        article.showCurrentSentence(sentence);
        article.updateButtonStates(position);
    }
}
