package pl.garvafen.instafetch;

final class LoginSuccessRunnable implements Runnable {
	final LoginRunnable loginRunnable;

	LoginSuccessRunnable(LoginRunnable loginRunnable) {
		this.loginRunnable = loginRunnable;
	}

	@Override
	public final void run() {
		// Storing the user name has already told the welcome screen, which leaves for the
		// dashboard (OpenMainScreenTask); a second dashboard is opened only if it has not.
		if (loginRunnable.screen.isFinishing())
			return;

		// The welcome screen is finished first so that going back from the dashboard does not
		// return to it.
		loginRunnable.screen.finish();
		ActivityLauncher.openDashboard(loginRunnable.activity);
	}
}
