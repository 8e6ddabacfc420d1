package pl.garvafen.instafetch;

import java.util.List;

import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleStatus;

/**
 * Runs when content loading of the shown folder stops early: rows still queued or fetching go
 * back to header only, since nothing will fetch them now.
 */
final class ResetQueuedArticlesTask implements Runnable {
    final ViewFolder viewFolder;

    ResetQueuedArticlesTask(ViewFolder viewFolder) {
        this.viewFolder = viewFolder;
    }

    @Override
    public final void run() {
        ArticleListAdapter adapter = viewFolder.getArticleAdapter();

        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                Article article = (Article) adapter.getItem(i);
                ArticleStatus status = article.getStatus();

                if (status == ArticleStatus.ContentQueuedForFetch || status == ArticleStatus.ContentFetching) {
                    article.setStatus(ArticleStatus.HeaderOnly);
                }
            }

            viewFolder.refreshListView();
        }
    }
}
