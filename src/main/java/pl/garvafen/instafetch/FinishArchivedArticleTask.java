/*
 * Can run on any thread: it closes its ViewArticle by posting a FinishArchivedArticleRunnable, so
 * finish itself is called on the UI thread.
 */
package pl.garvafen.instafetch;

final class FinishArchivedArticleTask implements Runnable {
	
	// Fields ------------------------------------------------------------------
	
	final ViewArticle owner;	

	
	// Constructors ------------------------------------------------------------
	
	FinishArchivedArticleTask(ViewArticle owner) {
		this.owner = owner;
	}

	
	// Methods -----------------------------------------------------------------

	@Override
	public final void run() {
		owner.runOnUiThread(new FinishArchivedArticleRunnable(this));
	}
}
