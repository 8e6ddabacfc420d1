package pl.garvafen.instafetch;

import android.app.Activity;
import android.view.View;

/**
 * Opens the create account dialog from the welcome screen's create account button, as
 * InstapaperSettings does; no name or password is filled in beforehand.
 */
final class CreateAccountClickListener implements View.OnClickListener {
	final WelcomeScreen screen;
	final Activity activity;

	CreateAccountClickListener(WelcomeScreen screen, Activity activity) {
		this.screen = screen;
		this.activity = activity;
	}

	public final void onClick(View view) {
		CredentialsDialog.showCredentialsDialog(activity, null, null);
	}
}
