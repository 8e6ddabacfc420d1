/*
 * Turns on the activity's progress indicator and shows the loading-data feedback text through
 * ActivityHelper. Both are view changes.
 */
package pl.garvafen.instafetch;

import android.app.Activity;

import pl.garvafen.instafetch.util.ActivityHelper;

final class ShowLikedArticlesLoadingFeedback implements Runnable {
	
	// Fields ------------------------------------------------------------------
	
	final ViewArticlesLikedByFriends screen;
	/**
	 * screen is stored but never read in run, where all the work goes through activity.
	 */
	final Activity activity;
	
	
	// Constructors ------------------------------------------------------------
	
	ShowLikedArticlesLoadingFeedback(ViewArticlesLikedByFriends screen, Activity activity) {
		this.screen = screen;
		this.activity = activity;
	}

	
	// Methods -----------------------------------------------------------------
	
	@Override
	public final void run() {
		ActivityHelper.setProgressIndicatorVisible(activity, true);
		ActivityHelper.showFeedbackTextRes(activity, R.string.feedback_loading_data);
	}
}
