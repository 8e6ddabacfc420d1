package pl.garvafen.instafetch;

import android.app.Activity;

import java.util.List;

import pl.garvafen.instafetch.database.ArticleIdentity;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleStatus;
import pl.garvafen.instafetch.util.ActivityHelper;

/**
 * Shows the rows of the articles whose contents are about to be fetched (the service hands their
 * identities) as queued. Articles not in the list are skipped.
 */
final class MarkArticlesQueuedForFetchTask implements Runnable {
    final ViewFolder viewFolder;
    final List<ArticleIdentity> articles;
    final Activity activity;

    MarkArticlesQueuedForFetchTask(ViewFolder viewFolder, List<ArticleIdentity> articles, Activity activity) {
        this.viewFolder = viewFolder;
        this.articles = articles;
        this.activity = activity;
    }

    @Override
    public final void run() {
        for (ArticleIdentity article : articles) {
            Article shownArticle = viewFolder.findArticle(article.getArticleId());

            if (shownArticle != null) {
                shownArticle.setStatus(ArticleStatus.ContentQueuedForFetch);
            }
        }

        viewFolder.refreshListView();
        ActivityHelper.setProgressIndicatorVisible(activity, true);
    }
}
