package pl.garvafen.instafetch;

import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.domain.ArticleStatus;

/**
 * Shows a new content status on the row of one article; an article not in the list is skipped.
 */
final class UpdateArticleStatusTask implements Runnable {
    final ViewFolder viewFolder;
    final long articleId;
    final ArticleStatus status;

    UpdateArticleStatusTask(ViewFolder viewFolder, long articleId, ArticleStatus status) {
        this.viewFolder = viewFolder;
        this.articleId = articleId;
        this.status = status;
    }

    @Override
    public final void run() {
        Article article = viewFolder.findArticle(articleId);

        if (article != null) {
            article.setStatus(status);
            viewFolder.refreshListView();
        }
    }
}
