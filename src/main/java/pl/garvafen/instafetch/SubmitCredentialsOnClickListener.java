package pl.garvafen.instafetch;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

/**
 * Logs in with the user name and password typed on the welcome screen; an empty user name is
 * refused with the invalid credentials toast, as logIn accepts none.
 */
final class SubmitCredentialsOnClickListener implements View.OnClickListener {
	final WelcomeScreen screen;
	final Activity activity;

	SubmitCredentialsOnClickListener(WelcomeScreen screen, Activity activity) {
		this.screen = screen;
		this.activity = activity;
	}

	public final void onClick(View view) {
		final String userName = ((EditText) activity.findViewById(R.id.username_text_box)).getText().toString();
		final String password = ((EditText) activity.findViewById(R.id.password_text_box)).getText().toString();

		if (userName.length() == 0) {
			Toaster.showResourceToast(activity, R.string.msg_couldnt_login_invalid_username_or_password);
		} else {
			WelcomeScreen.logIn(screen, userName, password, view.getWindowToken());
		}
	}
}
