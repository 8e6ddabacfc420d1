/*
 * FinishDeletedArticleTask posts this to the UI thread, where it calls finish on the ViewArticle
 * that the task holds, closing the article screen.
 */
package pl.garvafen.instafetch;

final class FinishDeletedArticleRunnable implements Runnable {
	
	// Fields ------------------------------------------------------------------
	
	final FinishDeletedArticleTask owner;
	
	
	// Constructors ------------------------------------------------------------
	
	FinishDeletedArticleRunnable(FinishDeletedArticleTask owner) {
		this.owner = owner;
	}

	
	// Methods -----------------------------------------------------------------
	
	@Override
	public final void run() {
		owner.owner.finish();
	}

}
