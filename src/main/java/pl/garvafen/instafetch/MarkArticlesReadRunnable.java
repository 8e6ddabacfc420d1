/*
 * Marks a list of articles read in the repository on a worker thread, then shows a toast with how
 * many were marked. It turns off the progress indicator that ArticleActions.markArticlesRead
 * turned on, in a finally block so that this also happens on failure.
 */
package pl.garvafen.instafetch;

import java.util.Iterator;
import java.util.List;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.util.ActivityHelper;
import pl.garvafen.instafetch.util.AppLog;

final class MarkArticlesReadRunnable implements Runnable {
	final ArticleActions actions;
	final List articles;

	MarkArticlesReadRunnable(ArticleActions actions, List articles) {
		this.actions = actions;
		this.articles = articles;
	}

	@Override
	public final void run() {
		try {
			// Articles are marked one by one; if one write fails, those before it stay read and
			// the rest are skipped.
			for (Iterator i = articles.iterator(); i.hasNext(); actions.repository.setArticleRead((Article) i.next(), true)) {
			}
			String toastText = actions.activity.getString(R.string.msg_articles_marked_read_successfully);
			// The count fills the ${articlesCount} placeholder; for example, three articles turn
			// it into 3.
			toastText = toastText.replace("${articlesCount}", (new StringBuilder()).append("").append(articles.size()).toString());
			Toaster.showShortToast(actions.activity, toastText);
		} catch (DatabaseException ex) {
			AppLog.logError(actions.activity, "Couldn't mark articles read in repository.", ex);
			Toaster.showResourceToastSafe(actions.activity, R.string.msg_couldnt_mark_read_internal_error);
		} catch (Exception ex) {
			AppLog.logError(actions.activity, "Internal error while marking articles read.", ex);
			Toaster.showResourceToastSafe(actions.activity, R.string.msg_couldnt_mark_read_internal_error);
		} finally {
			ActivityHelper.setProgressIndicatorVisible(actions.activity, false);
		}
	}
}
