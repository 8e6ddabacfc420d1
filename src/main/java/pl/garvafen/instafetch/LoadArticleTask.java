/*
 * Loads the article content off the UI thread. When content is found, it queues RenderArticleTask
 * on the UI thread. When content is missing or loading fails, it shows a toast and closes the
 * activity. If the holder has a full article, that article's last-read date is set to now before
 * rendering is queued.
 */
package pl.garvafen.instafetch;

import java.io.IOException;
import java.util.Date;

import pl.garvafen.instafetch.database.DatabaseException;
import pl.garvafen.instafetch.domain.Article;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.ActivityHelper;
import pl.garvafen.instafetch.util.AppLog;

final class LoadArticleTask implements Runnable {
	
	// Fields ------------------------------------------------------------------
	
	final ViewArticle owner;
	/**
	 * Both fields are ViewArticle. owner supplies the article holder, the repository and
	 * runOnUiThread, while view is the context for preferences, toasts and closing.
	 */
	final ViewArticle view;

	
	// Constructors ------------------------------------------------------------
	
	LoadArticleTask(ViewArticle owner, ViewArticle view) {
		this.owner = owner;
		this.view = view;
	}

	
	// Methods -----------------------------------------------------------------
	
	@Override
	public final void run() {
		try {			
			// Null content means the article has no stored content and couldn't be fetched offline,
			// and the activity is closed.
			String articleContent = owner.articleHolder.loadContent();
			if (articleContent != null) {
				// If we have deserialized a full article, mark it as opened in the database.
				if (owner.articleHolder.hasArticle()) {
					Article article = owner.articleHolder.getArticle();
					// This repository write runs on the current background thread, before
					// rendering is queued, so it stays off the UI thread.
					owner.articleRepository.setArticleDateLastRead(article, new Date());
				}
				owner.runOnUiThread(new RenderArticleTask(this, articleContent));
				
			}
			else {
				UserPreferences.reload();
				Toaster.showResourceToastSafe(view, R.string.msg_couldnt_load_article_no_network);
				ActivityHelper.finishActivity(view);
			}
			
		} catch (IOException e) {
			// IO and repository failures are logged and then end like missing content: a toast
			// with a matching message, then the activity closes.
			AppLog.logError(view, "IO error error while handling intent in ViewArticle activity.", e);
			Toaster.showResourceToastSafe(view, R.string.msg_couldnt_load_article_no_network);
			ActivityHelper.finishActivity(view);
			
		} catch (DatabaseException e) {
			AppLog.logError(view, "Repository error while handling intent in ViewArticle activity.", e);
			Toaster.showResourceToastSafe(view, R.string.msg_couldnt_load_article_internal_error);
			ActivityHelper.finishActivity(view);
		} 
	}
}
