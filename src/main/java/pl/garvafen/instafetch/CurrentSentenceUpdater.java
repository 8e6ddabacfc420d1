/*
 * Runnable that shows a sentence in ListenArticle's current-sentence view, using an empty string
 * for null.
 */
package pl.garvafen.instafetch;

final class CurrentSentenceUpdater implements Runnable {
    final ListenArticle article;
    final String text;

    CurrentSentenceUpdater(ListenArticle listenArticle, String sentenceText) {
        article = listenArticle;
        text = sentenceText;
    }

    public final void run() {
        String textToDisplay = text != null ? text : "";
        article.currentSentenceView.setText(textToDisplay);
    }
}
