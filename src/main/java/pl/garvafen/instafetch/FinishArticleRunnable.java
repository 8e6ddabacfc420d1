package pl.garvafen.instafetch;

final class FinishArticleRunnable implements Runnable {
	
	// Fields ------------------------------------------------------------------
	
	final FinishArticleTask owner;
	
	
	// Constructors ------------------------------------------------------------
	
	FinishArticleRunnable(FinishArticleTask owner) {
		this.owner = owner;
	}

	
	// Methods -----------------------------------------------------------------
	
	@Override
	public final void run() {
		// Ends the article activity.
		owner.owner.finish();
	}

}
