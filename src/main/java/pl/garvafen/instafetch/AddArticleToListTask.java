package pl.garvafen.instafetch;

import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleList;
import pl.garvafen.instafetch.util.ActivityHelper;

/**
 * Puts a newly saved article at the top of the list, or shows a list of just that article when
 * none is shown yet. An article already listed is left as it is.
 */
final class AddArticleToListTask implements Runnable {
    final ViewFolder viewFolder;
    final Article article;

    AddArticleToListTask(ViewFolder viewFolder, Article article) {
        this.viewFolder = viewFolder;
        this.article = article;
    }

    @Override
    public final void run() {
        ArticleListAdapter adapter = viewFolder.getArticleAdapter();

        if (adapter == null) {
            ArticleList articles = new ArticleList();
            articles.add(article);
            viewFolder.showArticlesInList(articles);
        } else if (adapter.getArticleById(article.getId()) == null) {
            adapter.prepend(article);
            adapter.notifyDataSetChanged();
        }

        // Clears the "no data" text an empty folder showed.
        ActivityHelper.showFeedbackText(viewFolder, "");
    }
}
