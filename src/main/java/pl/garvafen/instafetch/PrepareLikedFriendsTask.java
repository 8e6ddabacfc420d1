package pl.garvafen.instafetch;

import android.app.Activity;

import pl.garvafen.instafetch.util.ActivityUtils;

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
		ActivityUtils.setProgressIndicatorVisible(activity, true);
		ActivityUtils.showFeedbackTextRes(activity, R.string.feedback_loading_data);
	}
}
