/*
 * Deferred bulk delete: run calls ArticleActions.deleteArticles with the list it was built with
 * once the user confirms.
 */
package pl.garvafen.instafetch;

import java.util.List;

final class DeleteArticlesRunnable implements Runnable {
	final ArticleActions actions;
	final List articles;

	DeleteArticlesRunnable(ArticleActions actions,List articles) {
		this.actions = actions;
		this.articles = articles;
	}

	@Override
	public final void run() {
		actions.deleteArticles(articles);
	}
}
