package pl.garvafen.instafetch;

import java.util.Iterator;
import java.util.List;

import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.util.ActivityHelper;

/**
 * Runs the single-article task of a bulk action for each article in turn, then turns off the
 * progress indicator that ArticleActions turned on.
 */
abstract class EachArticleTask implements Runnable {
	final ArticleActions actions;
	final List articles;

	EachArticleTask(ArticleActions actions, List articles) {
		this.actions = actions;
		this.articles = articles;
	}

	abstract Runnable taskFor(Article article);

	@Override
	public final void run() {
		try {
			for (Iterator i = articles.iterator(); i.hasNext(); ) {
				taskFor((Article) i.next()).run();
			}
		} finally {
			ActivityHelper.setProgressIndicatorVisible(actions.activity, false);
		}
	}
}
