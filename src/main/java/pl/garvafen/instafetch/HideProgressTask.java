/*
 * PageFinishedTask posts this to the UI thread, and it hides the progress bar of the
 * ArticleChromeClient at the start of the chain, taking it out of the layout.
 */
package pl.garvafen.instafetch;

import android.view.View;

final class HideProgressTask implements Runnable {
	
	// Fields ------------------------------------------------------------------
	
	final PageFinishedTask owner;

	// Constructors ------------------------------------------------------------
	
	HideProgressTask(PageFinishedTask pageFinishedTask) {
		this.owner = pageFinishedTask;
	}

	// Methods -----------------------------------------------------------------
	
	@Override
	public final void run() {
		owner.owner.progressBar.setVisibility(View.GONE);
	}
	
}
