package pl.garvafen.instafetch;

final class FinishArticleTask2 implements Runnable {
	
	// Fields ------------------------------------------------------------------
	
	final ViewArticle owner;
	

	// Constructors ------------------------------------------------------------
	
	FinishArticleTask2(ViewArticle owner) {
		this.owner = owner;
	}

	
	// Methods -----------------------------------------------------------------

	@Override
	public final void run() {
		// Moves the finish onto the UI thread, the same as FinishArticleTask.
		owner.runOnUiThread(new FinishArticleRunnable2(this));
	}
}
