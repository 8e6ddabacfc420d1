/*
 * Logs in to Instapaper from the welcome screen, off the UI thread. Only a successful login stores
 * the user name and password and hands LoginSuccessRunnable to the screen's UI thread. A rejected
 * login, a network error or any other failure is shown as a toast, and the two error cases are
 * also logged. The progress dialog is dismissed in every case.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.app.ProgressDialog;

import java.io.IOException;

import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.util.AppLog;
import pl.garvafen.instafetch.util.ServiceLocator;

final class LoginRunnable implements Runnable {
	final WelcomeScreen screen;
	final Activity activity;
	final String username;
	final String password;
	final ProgressDialog progressDialog;

	LoginRunnable(WelcomeScreen screen, Activity activity, String username, String password, ProgressDialog progressDialog) {
		this.screen = screen;
		this.activity = activity;
		this.username = username;
		this.password = password;
		this.progressDialog = progressDialog;
	}

	@Override
	public final void run() {
		try {
			if (ServiceLocator.createInstapaperService(activity, ServiceLocator.getWebClient(activity)).logIn(username, password)) {
				// The credentials are saved before the UI step is posted, so they are already
				// stored when the screen moves on.
				UserPreferences.setUserName(activity, username);
				UserPreferences.setPassword(activity, password);
				screen.runOnUiThread(new LoginSuccessRunnable(this));
			} else {
				Toaster.showResourceToast(activity, R.string.msg_couldnt_login_invalid_username_or_password);
			}
		} catch(IOException ex) {
			AppLog.logError(activity, "IO error while logging in to Instapaper on welcome screen.", ex);
			Toaster.showResourceToast(activity, R.string.msg_couldnt_login_network_error);
		} catch(Exception ex) {
			AppLog.logError(activity, "Error while logging in to Instapaper on welcome screen.", ex);
			Toaster.showResourceToast(activity, R.string.msg_couldnt_login_internal_error);
		} finally {
			progressDialog.dismiss();
		}
	}
}
