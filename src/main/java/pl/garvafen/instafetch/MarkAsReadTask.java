/*
 * Runnable that marks the article as read through ListenArticle's articleRepository. A
 * DatabaseException is logged through AppLog with the activity and not rethrown.
 */
package pl.garvafen.instafetch;

import android.app.Activity;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.util.AppLog;

final class MarkAsReadTask implements Runnable {
    final ListenArticle listenArticle;
    final Article article;
    final Activity activity;

    MarkAsReadTask(ListenArticle listenArticle, Article article, Activity activity) {
        this.listenArticle = listenArticle;
        this.article = article;
        this.activity = activity;
    }

    public final void run() {
        try {
            listenArticle.articleRepository.setArticleRead(article, true);
        } catch (DatabaseException e) {
            AppLog.logError(activity, "Coudln't mark article as read in the repository.", e);
        }
    }
}
