package pl.garvafen.instafetch;

import pl.garvafen.instafetch.domain.ArticleList;

/**
 * Shows an article list, refilling the current adapter or creating one the first time.
 */
final class FillArticleListTask implements Runnable {
    final ViewFolder viewFolder;
    final ArticleList articles;

    FillArticleListTask(ViewFolder viewFolder, ArticleList articles) {
        this.viewFolder = viewFolder;
        this.articles = articles;
    }

    @Override
    public final void run() {
        ArticleListAdapter adapter = viewFolder.getArticleAdapter();

        if (adapter != null) {
            // Refilling clears the selection, so the bar for checked articles is updated too.
            adapter.replaceArticles(articles);
            new UpdateSelectionModeTask(viewFolder).run();
        } else {
            viewFolder.showArticlesInList(articles);
        }
    }
}
