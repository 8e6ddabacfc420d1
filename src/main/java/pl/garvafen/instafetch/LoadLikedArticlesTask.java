/*
 * Loads the articles liked by the user's friends for ViewArticlesLikedByFriends and reports each
 * kind of failure in its own way. It logs in with the stored user name and password, fetches the
 * liked articles from the same service, copies them into a new DefaultEntityList and passes that
 * list to the screen. A refused login, an IO error and any other exception are each logged and set
 * the internal error feedback text; only the first two also show a toast.
 */
package pl.garvafen.instafetch;

import android.app.Activity;

import java.io.IOException;

import pl.garvafen.instafetch.domain.DefaultEntityList;
import pl.garvafen.instafetch.preferences.UserPreferences;
import pl.garvafen.instafetch.service.InstapaperService;
import pl.garvafen.instafetch.service.NotLoggedInException;
import pl.garvafen.instafetch.util.ActivityHelper;
import pl.garvafen.instafetch.util.AppLog;

final class LoadLikedArticlesTask implements Runnable {
	
	// Fields ------------------------------------------------------------------
	
	final ViewArticlesLikedByFriends screen;
	final Activity activity;
	
	
	// Constructors ------------------------------------------------------------
	
	LoadLikedArticlesTask(ViewArticlesLikedByFriends screen, Activity activity) {
		this.screen = screen;
		this.activity = activity;
	}

	
	// Methods -----------------------------------------------------------------
	
	@Override
	public final void run() {
		try {
			// The liked articles are only served after logging in, and only to the same service
			// instance, so both calls go to the screen's one instance.
			InstapaperService service = screen.instapaperService;
			// A false result from logIn is thrown as NotLoggedInException, so it gets the invalid
			// username or password toast below.
			if (!service.logIn(UserPreferences.getUserName(activity), UserPreferences.getPassword(activity)))
				throw new NotLoggedInException();
			
			// The fetched articles are copied into a fresh DefaultEntityList before they reach the
			// screen.
			DefaultEntityList articles = new DefaultEntityList();
			articles.addAll(service.getFriendsLikedArticles());
			screen.showArticles(articles);
			
		} catch (NotLoggedInException e) {
			AppLog.logError(activity, "Login failed while loading articles liked by friends.", e);
			ActivityHelper.showFeedbackTextRes(activity, R.string.feedback_internal_error);
			Toaster.showResourceToastSafe(activity, R.string.msg_couldnt_login_invalid_username_or_password);
		} catch (IOException e) {
			AppLog.logError(activity, "IO error while loading articles liked by friends.", e);
			ActivityHelper.showFeedbackTextRes(activity, R.string.feedback_internal_error);
			Toaster.showResourceToastSafe(activity, R.string.msg_cant_do_because_network_is_not_available);
		} catch (Exception e) {
			// Any other failure gets the feedback text but no toast.
			AppLog.logError(activity, "Internal error while loading articles liked by friends.", e);
			ActivityHelper.showFeedbackTextRes(activity, R.string.feedback_internal_error);
		} finally {
			// The indicator turned on by ShowLikedArticlesLoadingFeedback is turned off on every path.
			ActivityHelper.setProgressIndicatorVisible(activity, false);
		}
	}
}
