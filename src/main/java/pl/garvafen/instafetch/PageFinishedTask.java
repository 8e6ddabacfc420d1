package pl.garvafen.instafetch;

import pl.garvafen.instafetch.util.AppLog;

final class PageFinishedTask implements Runnable {
	
	// Fields ------------------------------------------------------------------
	
	final ArticleChromeClient owner;

	// Constructors ------------------------------------------------------------
	
	PageFinishedTask(ArticleChromeClient owner) {
		this.owner = owner;
	}
	
	// Methods -----------------------------------------------------------------
	
	@Override
	public final void run() {
		try {
			// Hiding the bar is posted to the UI thread. The load-finished handling, a repository
			// write, runs here on the task executor.
			owner.owner.runOnUiThread(new HideProgressTask(this));
			ViewArticle.markCurrentArticleRead(owner.owner);
			
		} catch (Exception e) {
			// Exceptions are logged and swallowed, so a failure here doesn't end the activity.
			AppLog.logError(owner.activity, "Unhandled exception after the page has finished loading.", e);
		} 
	}
}
