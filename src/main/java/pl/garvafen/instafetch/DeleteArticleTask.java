package pl.garvafen.instafetch;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Marks one article for deletion; the next sync deletes it. The optional runnable is called on
 * this thread after success.
 */
final class DeleteArticleTask implements Runnable {
	final ArticleActions actions;
	final Article article;
	final Runnable runnable;

	DeleteArticleTask(ArticleActions actions, Article article, Runnable runnable) {
		this.actions = actions;
		this.article = article;
		this.runnable = runnable;
	}

	@Override
	public final void run() {
		try {
			actions.repository.setArticleMarkedForDeletion(article, true);
			if (runnable != null) {
				runnable.run();
			}
		} catch (DatabaseException ex) {
			AppLog.logError(actions.activity, "Couldn't mark article for deletion in repository.", ex);
		}
	}
}
