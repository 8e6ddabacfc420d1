/*
 * Plugs DeleteArticleTask into EachArticleTask, which runs one task per listed article, in list
 * order.
 */
package pl.garvafen.instafetch;

import java.util.List;

import pl.garvafen.instafetch.domain.Article;

/**
 * Marks each article for deletion.
 */
final class DeleteArticlesTask extends EachArticleTask {

	DeleteArticlesTask(ArticleActions actions, List articles) {
		super(actions, articles);
	}

	@Override
	final Runnable taskFor(Article article) {
		// Null means no follow-up runnable; DeleteArticleTask logs its own database failures, so
		// one failure does not stop the loop.
		return new DeleteArticleTask(actions, article, null);
	}
}
