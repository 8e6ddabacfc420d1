package pl.garvafen.instafetch;

final class FinishDeletedArticleTask implements Runnable {
	
	// Fields ------------------------------------------------------------------
	
	final ViewArticle owner;
	

	// Constructors ------------------------------------------------------------
	
	FinishDeletedArticleTask(ViewArticle owner) {
		this.owner = owner;
	}

	
	// Methods -----------------------------------------------------------------

	@Override
	public final void run() {
		// Moves the finish onto the UI thread, the same as FinishArchivedArticleTask.
		owner.runOnUiThread(new FinishDeletedArticleRunnable(this));
	}
}
