/*
 * Handles the pro-only dialog's cancel button by dismissing the dialog; the stored host is never
 * read.
 */
package pl.garvafen.instafetch;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class CancelClickListener implements OnClickListener {

	final ProOnlyDialogRunnable host;

	CancelClickListener(ProOnlyDialogRunnable host) {
		this.host = host;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
