package pl.garvafen.instafetch;

/**
 * A null sentence is shown as empty text.
 */
final class ArticleTextUpdater implements Runnable {
    final ListenArticle article;
    final String text;

    ArticleTextUpdater(ListenArticle listenArticle, String articleText) {
        article = listenArticle;
        text = articleText;
    }

    public final void run() {
        String textToDisplay = text != null ? text : "";
        article.currentSentenceView.setText(textToDisplay);
    }
}
