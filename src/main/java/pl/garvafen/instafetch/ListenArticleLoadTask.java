package pl.garvafen.instafetch;

import java.io.IOException;
import java.util.Date;

import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.util.ActivityHelper;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.database.DatabaseException;

final class ListenArticleLoadTask implements Runnable {

	final ListenArticle listenArticle;
	final ListenArticle activity;

	ListenArticleLoadTask(ListenArticle listenArticle, ListenArticle activity) {
		this.listenArticle = listenArticle;
		this.activity = activity;
	}

	/**
	 * Loading the content may hit the database or the network, so either failure type ends the
	 * activity with a matching toast.
	 */
	public final void run() {
		
		// If the local variable is null here then it means that either we couldn't
		// load the article from the database or that we couldn't fetch it from the web.
		try {

			final String content = listenArticle.session.loadContent();
			// Details are set before the null check, so they are shown even when loading fails.
			listenArticle.showArticleInfo(listenArticle.session.getTitle(),
					listenArticle.session.getDomain(), listenArticle.session.getPublishedDate());

			if (content != null) {
				// Only local sources have a stored Article; getArticle on a friend source throws,
				// so this guard must stay.
				if (listenArticle.session.hasArticle()) {
					final Article article = listenArticle.session.getArticle();
					listenArticle.articleRepository.setArticleDateLastRead(article, new Date());
				}

				listenArticle.checkTtsData();
			} else {
				// Null content means neither the database nor the web gave text; the user is told
				// and the activity closes.
				ActivityHelper.setProgressIndicatorVisible(activity, false);
				UserPreferences.isWifiOnlyModeEnabled();
				Toaster.showResourceToastSafe(activity, R.string.msg_couldnt_load_article_internal_error);
				ActivityHelper.finishActivity(activity);
			}
		} catch (IOException exception) {
			AppLog.logError(activity, "IO error while handling intent in ListenArticle activity.", exception);
			Toaster.showResourceToastSafe(activity, R.string.msg_couldnt_load_article_no_network);
			ActivityHelper.finishActivity(activity);
		} catch (DatabaseException exception) {
			AppLog.logError(activity, "Repository error while handling intent in ListenArticle activity.", exception);
			Toaster.showResourceToastSafe(activity, R.string.msg_couldnt_load_article_internal_error);
			ActivityHelper.finishActivity(activity);
		}
	}
}
