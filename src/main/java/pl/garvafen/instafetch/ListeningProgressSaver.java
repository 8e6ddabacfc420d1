/*
 * Runnable that stores an article's listening progress, keyed by article id, through
 * ListenArticle's progressRepository. A DatabaseException is logged through AppLog with the given
 * context instead of being thrown, so the caller never learns of the failure.
 */
package pl.garvafen.instafetch;

import android.content.Context;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.util.AppLog;

final class ListeningProgressSaver implements Runnable {
    final ListenArticle article;
    final Article articleItem;
    final int progress;
    final Context context;

    ListeningProgressSaver(ListenArticle listenArticle, Article article, int currentProgress, Context currentContext) {
        this.article = listenArticle;
        this.articleItem = article;
        this.progress = currentProgress;
        this.context = currentContext;
    }

    public final void run() {
        try {
            article.progressRepository.setListeningProgress(articleItem.getId(), progress);
        } catch (DatabaseException e) {
            AppLog.logError(context, "Couldn't set listening progress in the repository.", e);
        }
    }
}
