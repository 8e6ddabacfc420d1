package pl.garvafen.instafetch;

import java.util.Iterator;
import java.util.List;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.util.ActivityHelper;
import pl.garvafen.instafetch.util.AppLog;

/**
 * Marks each article for archival the way ArchiveArticleRunnable marks one, with one toast for the
 * whole list; a failure stops the loop.
 */
final class ArchiveArticlesTask implements Runnable {
	final ArticleActions actions;
	final List articles;

	ArchiveArticlesTask(ArticleActions actions, List articles) {
		this.actions = actions;
		this.articles = articles;
	}

	@Override
	public final void run() {
		try {
			for (Iterator i = articles.iterator(); i.hasNext(); ) {
				Article article = (Article) i.next();
				actions.repository.setArticleMarkedForArchival(article, true);
				actions.repository.setArticleContent(article, null);
			}
			Toaster.showResourceToast(actions.activity, R.string.msg_article_marked_for_archival_successfully);
		} catch (DatabaseException ex) {
			AppLog.logError(actions.activity, "Couldn't archive articles in repository.", ex);
			Toaster.showResourceToastSafe(actions.activity, R.string.msg_couldnt_archive_internal_error);
		} finally {
			// The indicator turned on by ArticleActions is turned off even when archiving fails.
			ActivityHelper.setProgressIndicatorVisible(actions.activity, false);
		}
	}
}
