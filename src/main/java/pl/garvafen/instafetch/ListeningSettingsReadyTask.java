package pl.garvafen.instafetch;

import android.app.Activity;

import pl.garvafen.instafetch.util.ActivityHelper;

/**
 * A runnable class that tells the ListeningSettings activity to update its views.
 *
 */
final class ListeningSettingsReadyTask implements Runnable {

	final ListeningSettings owner;
	final Activity activity;

	ListeningSettingsReadyTask(final ListeningSettings owner, final Activity activity) {
		
		this.owner = owner;
		this.activity = activity;
	}
	
	/**
	 * Shows the listed languages with the stored settings, re-enables the controls and hides the progress indicator, in
	 * that order.
	 */
	public final void run() {
		
		ListeningSettings.showStoredSettings(this.owner);
		ListeningSettings.setControlsEnabled(this.owner, true);
		ActivityHelper.setProgressIndicatorVisible(this.activity, false);
	}
}
