package pl.garvafen.instafetch;

import android.app.Activity;

/**
 * Leaves the welcome screen for the dashboard once a user name is stored.
 */
final class OpenMainScreenTask implements Runnable {
	final WelcomeScreen screen;
	final Activity activity;

	OpenMainScreenTask(WelcomeScreen screen, Activity activity) {
		this.screen = screen;
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Finished first, as after a log-in, so going back from the dashboard does not return here.
		screen.finish();
		ActivityLauncher.openDashboard(activity);
	}
}
