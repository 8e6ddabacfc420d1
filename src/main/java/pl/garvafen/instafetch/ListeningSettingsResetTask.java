package pl.garvafen.instafetch;

import android.app.Activity;

import pl.garvafen.instafetch.util.ActivityHelper;

/**
 * A runnable class that tells the ListeningSettings activity to update its views.
 *
 */
final class ListeningSettingsResetTask implements Runnable {

	final ListeningSettings owner;
	final Activity activity;

	ListeningSettingsResetTask(final ListeningSettings owner, final Activity activity) {
		
		this.owner = owner;
		this.activity = activity;
	}
	
	/**
	 * Recreates the speech engine, re-enables the controls and hides the progress indicator, in
	 * that order.
	 */
	public final void run() {
		
		this.owner.createAndInitSpeechEngine();
		this.owner.setSettingsEnabled(true);
		ActivityHelper.setProgressIndicatorVisible(this.activity, false);
	}
}
