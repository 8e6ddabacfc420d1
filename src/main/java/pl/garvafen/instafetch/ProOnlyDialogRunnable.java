/*
 * Builds an information dialog saying the feature is pro-only, with a go-pro button and a cancel
 * button, and shows it through DialogManager under the given id. It builds views, so
 * ProOnlyDialogs posts it to the UI thread.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.app.AlertDialog;

import pl.garvafen.instafetch.util.DialogManager;

final class ProOnlyDialogRunnable implements Runnable {

	final Activity activity;
	final Integer dialogId;

	ProOnlyDialogRunnable(Activity activity, Integer dialogId) {
		this.activity = activity;
		this.dialogId = dialogId;
	}

	@Override
	public final void run() {
		DialogManager.showDialog(activity, dialogId,
			new AlertDialog.Builder(activity)
				.setIcon(R.drawable.ic_dialog_info)
				.setTitle(R.string.dialog_title_information)
				.setMessage(R.string.dialog_message_pro_only_info)
				.setPositiveButton(R.string.btn_go_pro, new GoProClickListener(this))
				.setNegativeButton(R.string.btn_cancel, new CancelClickListener(this))
				.create());
	}
}
