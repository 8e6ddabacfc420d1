package pl.garvafen.instafetch;

import android.content.DialogInterface;

final class CredentialsResultClickListener implements DialogInterface.OnClickListener {
	final ShowCredentialsResultDialog resultDialog;

	CredentialsResultClickListener(ShowCredentialsResultDialog resultDialog) {
		this.resultDialog = resultDialog;
	}

	@Override
	public final void onClick(DialogInterface dialog,int which) {
		// Only a failed registration reopens the credentials dialog, filled with the same
		// username and password; a success just closes.
		if (!resultDialog.succeeded) {
			CredentialsDialog.showCredentialsDialog(resultDialog.context, resultDialog.username, resultDialog.password);
		}
	}
}
