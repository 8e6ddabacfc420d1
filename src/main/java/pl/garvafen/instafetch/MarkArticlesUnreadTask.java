/*
 * Plugs SetArticleReadTask into EachArticleTask, which runs one task per listed article, in list
 * order.
 */
package pl.garvafen.instafetch;

import java.util.List;

import pl.garvafen.instafetch.domain.Article;

/**
 * Clears the is-read flag of each article.
 */
final class MarkArticlesUnreadTask extends EachArticleTask {

	MarkArticlesUnreadTask(ArticleActions actions, List articles) {
		super(actions, articles);
	}

	@Override
	final Runnable taskFor(Article article) {
		// Passing false as the read value is what makes each article unread.
		return new SetArticleReadTask(actions, article, false);
	}
}
