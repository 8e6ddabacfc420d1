/*
 * Forwards page-load progress to a progress bar and, when progress reaches exactly 100, hands a
 * PageFinishedTask to the owning ViewArticle's task executor.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.widget.ProgressBar;

import pl.garvafen.instafetch.webview.EmptyProgressListener;

final class ArticleChromeClient extends EmptyProgressListener {

	// Fields ------------------------------------------------------------------

	final ViewArticle owner;
	final ProgressBar progressBar;
	final Activity activity;

	// Constructors ------------------------------------------------------------

	ArticleChromeClient(ViewArticle owner, ProgressBar progressBar, Activity activity) {
		this.owner = owner;
		this.progressBar = progressBar;
		this.activity = activity;
	}

	// Methods -----------------------------------------------------------------

	@Override
	public final void onProgressChanged(int progress) {

		// Updates are dropped while the owner isn't resumed, except values of 100 or more, so the
		// finish step still runs after a pause.
		if (owner.resumed || progress >= 100) {
			progressBar.setProgress(progress);
			if (progress == 100)
				owner.taskExecutor.execute(new PageFinishedTask(this));
		}
	}
}
