/*
 * Only calls ProOnlyDialogs.showProOnlyDialog, which then posts a ProOnlyDialogRunnable to the UI
 * thread.
 */
package pl.garvafen.instafetch;

import android.app.Activity;

final class ProOnlyDialogShower implements Runnable {

	final Activity activity;
	final Integer dialogId;

	ProOnlyDialogShower(Activity activity, Integer dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}

	@Override
	public final void run() {
		ProOnlyDialogs.showProOnlyDialog(activity, dialogId);
	}
}
