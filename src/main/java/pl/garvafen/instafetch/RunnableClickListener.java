/*
 * Wraps a Runnable so that any dialog button can trigger it through
 * DialogInterface.OnClickListener.
 */
package pl.garvafen.instafetch;

import android.content.DialogInterface;

/**
 * Dialog button that runs the given runnable.
 */
final class RunnableClickListener implements DialogInterface.OnClickListener {
	final ArticleActions actions;
	final Runnable runnable;

	RunnableClickListener(ArticleActions actions, Runnable runnable) {
		this.actions = actions;
		this.runnable = runnable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Runs synchronously inside onClick, whichever dialog or button fired it.
		runnable.run();
	}
}
