package pl.garvafen.instafetch;

final class FinishArticleTask implements Runnable {
	
	// Fields ------------------------------------------------------------------
	
	final ViewArticle owner;	

	
	// Constructors ------------------------------------------------------------
	
	FinishArticleTask(ViewArticle owner) {
		this.owner = owner;
	}

	
	// Methods -----------------------------------------------------------------

	@Override
	public final void run() {
		// Moves the finish onto the UI thread.
		owner.runOnUiThread(new FinishArticleRunnable(this));
	}
}
