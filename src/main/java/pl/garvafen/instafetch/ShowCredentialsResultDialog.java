package pl.garvafen.instafetch;

import android.app.Activity;
import android.app.AlertDialog;

import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DialogManager;

/**
 * Shows the outcome of an account registration. Its OK handler reopens the credentials dialog,
 * filled with the entered user name and password, when the registration failed.
 */
final class ShowCredentialsResultDialog implements Runnable {
	final Activity context;
	final boolean succeeded;
	final int messageResId;
	final String username;
	final String password;

	ShowCredentialsResultDialog(Activity context, boolean succeeded, int messageResId, String username, String password) {
		this.context = context;
		this.succeeded = succeeded;
		this.messageResId = messageResId;
		this.username = username;
		this.password = password;
	}

	@Override
	public final void run() {
		AlertDialog dialog = new AlertDialog.Builder(context).
				setIcon(R.drawable.ic_dialog_register).
				setTitle(R.string.dialog_title_register).
				setMessage(messageResId).
				setPositiveButton(R.string.btn_ok, new CredentialsResultClickListener(this)).
				create();

		DialogManager.showDialog(context, Constants.CREDENTIALS_DIALOG_ID, dialog);
	}
}
