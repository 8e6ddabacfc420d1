package pl.garvafen.instafetch;

final class FinishArticleRunnable2 implements Runnable {
	
	// Fields ------------------------------------------------------------------
	
	final FinishArticleTask2 owner;
	
	
	// Constructors ------------------------------------------------------------
	
	FinishArticleRunnable2(FinishArticleTask2 owner) {
		this.owner = owner;
	}

	
	// Methods -----------------------------------------------------------------
	
	@Override
	public final void run() {
		// Ends the article activity.
		owner.owner.finish();
	}

}
