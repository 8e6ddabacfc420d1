package pl.garvafen.instafetch;

import android.app.Activity;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Marks the article as read in the repository; database failures are only logged.
 */
final class MarkAsReadTask implements Runnable {
    final ListenArticle article;
    final Article articleItem;
    final Activity activity;

    MarkAsReadTask(ListenArticle listenArticle, Article articleToMark, Activity ListenArticlesActivity) {
        article = listenArticle;
        this.articleItem = articleToMark;
        this.activity = ListenArticlesActivity;
    }

    public final void run() {
        try {
            article.articleRepository.setArticleRead(articleItem, true);
        } catch (DatabaseException e) {
            AppLog.logError(activity, "Coudln't mark article as read in the repository.", e);
        }
    }
}
