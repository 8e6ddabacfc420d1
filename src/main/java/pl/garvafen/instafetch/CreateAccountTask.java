/*
 * Registers a new account through the Instapaper service built from ServiceLocator's web client
 * and reports every outcome through CredentialsDialog.showRegistrationResult. Only the two success
 * results write credentials to UserPreferences. The caller passes a progress dialog it has already
 * shown, and run dismisses it at the end.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.app.ProgressDialog;

import java.io.IOException;

import pl.garvafen.instafetch.service.RegistrationResult;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.ServiceLocator;

final class CreateAccountTask implements Runnable {

	final Activity activity;
	final String username;
	final String password;
	final ProgressDialog progressDialog;

	CreateAccountTask(Activity activity, String username, String password,
			ProgressDialog progressDialog) {
		this.activity = activity;
		this.username = username;
		this.password = password;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void run() {
		try {
			RegistrationResult result = ServiceLocator.createInstapaperService(activity, ServiceLocator.getWebClient(activity))
					.register(username, password);

			switch (result) {
				case Success:
					// On full success both the user name and the typed password are stored.
					UserPreferences.setUserName(activity, username);
					UserPreferences.setPassword(activity, password);
					CredentialsDialog.showRegistrationResult(activity, true, R.string.dialog_message_account_created_successfully, username, password);
					return;
				case PartialSuccess_CouldntSetPassword:
					UserPreferences.setUserName(activity, username);
					// The account exists but its password wasn't set, so an empty password is
					// stored instead of the typed one.
					UserPreferences.setPassword(activity, "");
					CredentialsDialog.showRegistrationResult(activity, true, R.string.dialog_message_account_created_but_password_not_set, username, password);
					return;
				case Failed_UsernameTaken:
					CredentialsDialog.showRegistrationResult(activity, false, R.string.dialog_message_couldnt_create_account_user_name_taken, username, password);
					return;
				case Failed_UnknownServiceError:
					CredentialsDialog.showRegistrationResult(activity, false, R.string.dialog_message_couldnt_create_account_unknown_service_error, username, password);
					return;
				default:
					// An unexpected enum value throws here, is caught below as a general exception
					// and is reported as an internal error.
					throw new UnsupportedOperationException("Unknown regiration result.");
			}
		
		} catch (IOException e) {
			// IO failures are logged and shown as a missing network connection.
			AppLog.logError(activity, "IO error while creating account.", e);
			CredentialsDialog.showRegistrationResult(activity, false, R.string.dialog_message_couldnt_create_account_no_network, username, password);
		} catch (Exception e) {
			// Any other exception, including the one thrown by the default case, is shown as an
			// internal error.
			AppLog.logError(activity, "Error while creating account.", e);
			CredentialsDialog.showRegistrationResult(activity, false, R.string.dialog_message_couldnt_create_account_internal_error, username, password);
		} finally {
			// This runs after every path, including the early returns in the switch, so the
			// progress dialog is dismissed whatever the outcome.
			progressDialog.dismiss();
		}
	}
}
