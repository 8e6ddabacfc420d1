/*
 * Handles the pro-only dialog's go-pro button: it opens the app store through ActivityLauncher and
 * shows a toast if nothing can handle it.
 */
package pl.garvafen.instafetch;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import pl.garvafen.errors.ActivityLaunchException;

final class GoProClickListener implements OnClickListener {

	final ProOnlyDialogRunnable host;

	GoProClickListener(ProOnlyDialogRunnable host) {
		this.host = host;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			ActivityLauncher.openAppStore(host.activity);
		} catch (ActivityLaunchException e) {
			Toaster.showResourceToastSafe(host.activity, R.string.msg_generic_activity_not_found_error);
		}
		// The dialog is dismissed after the launch attempt, whether or not the store opened.
		dialog.dismiss();
	}
}
