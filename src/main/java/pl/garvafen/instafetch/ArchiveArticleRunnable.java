/*
 * Archives one article off the calling thread. ArticleActions.archiveArticle hands it to the task
 * executor, and run marks the article for archival in the repository, drops its stored content,
 * shows a success toast and then runs the optional callback. Any failure is logged and shown as a
 * toast instead, and the callback is then skipped.
 */
package pl.garvafen.instafetch;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.util.AppLog;

final class ArchiveArticleRunnable implements Runnable {
	final ArticleActions actions;
	final Article article;
	final Runnable runnable;

	ArchiveArticleRunnable(ArticleActions actions, Article article, Runnable runnable) {
		this.actions = actions;
		this.article = article;
		this.runnable = runnable;
	}

	@Override
	public final void run() {
		try {
			// setArticleMarkedForArchival marks the article for archival; its stored text is then set to null.
			actions.repository.setArticleMarkedForArchival(article, true);
			actions.repository.setArticleContent(article, null);
			Toaster.showResourceToast(actions.activity, R.string.msg_article_marked_for_archival_successfully);
			// The callback is optional and runs on this worker thread, only after both repository
			// writes have succeeded.
			if (runnable != null) {
				runnable.run();
			}
		} catch (DatabaseException ex) {
			AppLog.logError(actions.activity, "Couldn't archive article in repository.", ex);
			Toaster.showResourceToastSafe(actions.activity, R.string.msg_couldnt_archive_internal_error);
		} catch (Exception ex) {
			AppLog.logError(actions.activity, "Internal error while archiving article.", ex);
			Toaster.showResourceToastSafe(actions.activity, R.string.msg_couldnt_archive_internal_error);
		}
	}
}
