package pl.garvafen.instafetch;

/**
 * Performs the same steps as SkipPreviousProgressUpdater.
 */
final class SkipNextProgressUpdater implements Runnable {
    final ListenArticle article;
    final int position;
    final String sentence;

    SkipNextProgressUpdater(ListenArticle listenArticle, int newPosition, String sentenceText) {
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
