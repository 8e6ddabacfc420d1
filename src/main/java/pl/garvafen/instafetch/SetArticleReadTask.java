/*
 * Runs one repository write of an article's read flag; a DatabaseException is logged and shown as
 * a toast instead of being thrown to whatever runs the task.
 */
package pl.garvafen.instafetch;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Sets or clears the is-read flag of one article; the repository tells the open screens.
 */
final class SetArticleReadTask implements Runnable {
	final ArticleActions actions;
	final Article article;
	final boolean read;

	/**
	 * The two-argument form always marks the article read; pass false to the three-argument form
	 * to mark it unread.
	 */
	SetArticleReadTask(ArticleActions actions, Article article) {
		this(actions, article, true);
	}

	SetArticleReadTask(ArticleActions actions, Article article, boolean read) {
		this.actions = actions;
		this.article = article;
		this.read = read;
	}

	@Override
	public final void run() {
		try {
			actions.repository.setArticleRead(article, read);
		} catch (DatabaseException ex) {
			AppLog.logError(actions.activity, "Couldn't mark article read or unread in repository.", ex);
			Toaster.showResourceToastSafe(actions.activity, R.string.msg_couldnt_mark_read_internal_error);
		}
	}
}
