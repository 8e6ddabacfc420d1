package pl.garvafen.instafetch;

/**
 * Performs the same steps as ArticleProgressUpdater.
 */
final class ArticleProgressUpdater2 implements Runnable {
    final ListenArticle article;
    final int position;
    final String title;

    ArticleProgressUpdater2(ListenArticle listenArticle, int newPosition, String newTitle) {
        article = listenArticle;
        position = newPosition;
        title = newTitle;
    }

    public final void run() {
        article.showSentenceIndex(position);
        article.showStatusText(title);
        article.updateButtonStates(position);
    }
}
