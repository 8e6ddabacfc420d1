/*
 * FinishArchivedArticleTask posts this to the UI thread, where it closes the ViewArticle that the
 * task holds.
 */
package pl.garvafen.instafetch;

final class FinishArchivedArticleRunnable implements Runnable {
	
	// Fields ------------------------------------------------------------------
	
	final FinishArchivedArticleTask owner;
	
	
	// Constructors ------------------------------------------------------------
	
	FinishArchivedArticleRunnable(FinishArchivedArticleTask owner) {
		this.owner = owner;
	}

	
	// Methods -----------------------------------------------------------------
	
	@Override
	public final void run() {
		// This goes through the task's owner, the ViewArticle, because this runnable holds no
		// activity of its own.
		owner.owner.finish();
	}

}
