/*
 * Both methods post to the UI thread, and postProOnlyDialog adds one more hop through
 * ProOnlyDialogShower before the dialog is built.
 */
package pl.garvafen.instafetch;

import android.app.Activity;

final class ProOnlyDialogs {

	public static void showProOnlyDialog(Activity activity, Integer dialogId) {
		activity.runOnUiThread(new ProOnlyDialogRunnable(activity, dialogId));
	}

	public static void postProOnlyDialog(Activity activity, Integer dialogId) {
		activity.runOnUiThread(new ProOnlyDialogShower(activity, dialogId));
	}
}
