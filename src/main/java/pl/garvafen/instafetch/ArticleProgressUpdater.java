package pl.garvafen.instafetch;

/**
 * Updates progress, text views and button states in that order for one position.
 */
final class ArticleProgressUpdater implements Runnable {
    final ListenArticle article;
    final int position;
    final String title;

    ArticleProgressUpdater(ListenArticle listenArticle, int newPosition, String newTitle) {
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
