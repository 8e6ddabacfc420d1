package pl.garvafen.instafetch;

import pl.garvafen.instafetch.domain.Article;

/**
 * Runs after the delete confirmation: hands the article, and the runnable to call after the
 * deletion, back to ArticleActions.
 */
final class ArticleDeleteRequest implements Runnable {
	final ArticleActions actions;
	final Article article;
	final Runnable runnable;

	ArticleDeleteRequest(ArticleActions actions, Article article, Runnable runnable) {
		this.actions = actions;
		this.article = article;
		this.runnable = runnable;
	}

	@Override
	public final void run() {
		actions.deleteArticleNow(article, runnable);
	}
}
