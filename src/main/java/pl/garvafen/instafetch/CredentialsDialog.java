/*
 * Builds and shows the account-creation dialog and posts the registration result back to the UI
 * thread. showCredentialsDialog gives up with a toast when the network is unavailable. Otherwise
 * it inflates the layout, wires the positive button to CreateAccountListener and shows the dialog
 * through DialogManager. It then prefills both boxes and ties the positive button's enabled state
 * to the user-name box through ButtonEnablingTextWatcher.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.Constants;
import pl.garvafen.instafetch.util.DialogManager;
import pl.garvafen.instafetch.util.InputViewUtils;
import pl.garvafen.instafetch.util.NetworkChecker;

public final class CredentialsDialog
{
	/**
	 * Callable from a worker thread, because the result dialog is built and shown inside
	 * runOnUiThread rather than on the caller's thread.
	 */
	static void showRegistrationResult(final Activity activity, final boolean success, final int messageResId, final String userName, final String password)
	{
		activity.runOnUiThread(new ShowCredentialsResultDialog(activity, success, messageResId, userName, password));
	}

	public static void showCredentialsDialog(final Activity activity, final String existingUsername, final String existingPassword)
	{
		if (!NetworkChecker.isAvailable(activity))
		{
			Toaster.showResourceToast(activity, R.string.msg_cant_do_because_network_is_not_available);
		}
		else
		{
			UserPreferences.isWifiOnlyModeEnabled();

			final LayoutInflater inflater = activity.getLayoutInflater(); 
			final View dialogView = inflater.inflate(R.layout.credentials_dialog, null); 
			final AlertDialog credentialsDialog = new AlertDialog.Builder(activity)
				.setIcon(R.drawable.ic_dialog_register)
				.setTitle(R.string.dialog_title_register)
				.setView(dialogView)
				.setPositiveButton(R.string.btn_register, new CreateAccountListener(dialogView, activity))
				.setNegativeButton(R.string.btn_cancel, new NoOpClickListener())
				.create();
	
            // The dialog must be shown before getButton is called: AlertDialog creates its buttons
            // only when shown, so getButton would return null before this call.
            DialogManager.showDialog(activity, Constants.CREDENTIALS_DIALOG_ID, credentialsDialog);
					
            final Button createAccountButton = credentialsDialog.getButton(DialogInterface.BUTTON_POSITIVE);

			final EditText usernameBox = (EditText) dialogView.findViewById(R.id.username_text_box);
			usernameBox.setHint(R.string.hint_new_instapaper_username);
			
			// A prefilled user name starts the positive button enabled, and an empty or null one
			// starts it disabled until the watcher sees text. The password box never affects the
			// button.
			if (existingUsername != null && existingUsername.length() > 0)
			{
				usernameBox.setText(existingUsername);
				createAccountButton.setEnabled(true);
			}
			else
			{
				createAccountButton.setEnabled(false);
			}
			
			usernameBox.requestFocus();
			usernameBox.addTextChangedListener(new ButtonEnablingTextWatcher(usernameBox, createAccountButton));

			final EditText passwordBox = (EditText) dialogView.findViewById(R.id.password_text_box);
			passwordBox.setHint(R.string.hint_new_instapaper_password);
			
			if (existingPassword != null && existingPassword.length() > 0)
			{
				passwordBox.setText(existingPassword);
			}

			// Only the password box gets the enter-key action; the user-name box keeps its default
			// behaviour.
			InputViewUtils.setEnterKeyAction(activity, passwordBox);	
		}
	}
}
