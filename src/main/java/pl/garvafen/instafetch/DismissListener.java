/*
 * Handles an update dialog button by dismissing the dialog; the stored UpdateDialogTask host is
 * never read.
 */
package pl.garvafen.instafetch;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DismissListener implements OnClickListener {

	final UpdateDialogTask host;

	DismissListener(UpdateDialogTask host) {
		this.host = host;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
