package pl.garvafen.instafetch;

import android.app.Activity;

import pl.garvafen.instafetch.util.ActivityHelper;

final class PrepareLikedFriendsTask implements Runnable {
	
	// Fields ------------------------------------------------------------------
	
	final ViewArticlesLikedByFriends friends;
	final Activity activity;
	
	
	// Constructors ------------------------------------------------------------
	
	PrepareLikedFriendsTask(ViewArticlesLikedByFriends friends, Activity activity) {
		this.friends = friends;
		this.activity = activity;
	}

	
	// Methods -----------------------------------------------------------------
	
	@Override
	public final void run() {
		// Turns on the progress indicator and loading text before the data arrives.
		ActivityHelper.setProgressIndicatorVisible(activity, true);
		ActivityHelper.showFeedbackTextRes(activity, R.string.feedback_loading_data);
	}
}
