/*
 * Handles a context-menu item by opening the stored link URL in another activity through
 * ActivityLauncher.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;

import pl.garvafen.errors.ActivityLaunchException;

final class OpenLinkMenuListener implements OnMenuItemClickListener {
	
	// Fields ------------------------------------------------------------------
	
	final ViewArticle owner;
	final Activity activity;
	final String url;
	
	
	// Constructors ------------------------------------------------------------
	
	OpenLinkMenuListener(ViewArticle owner, Activity activity, String url) {
		this.owner = owner;
		this.activity = activity;
		this.url = url;
	}

	
	// Methods -----------------------------------------------------------------
	
	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		try {
			ActivityLauncher.openUrl(activity, url);
		} catch (ActivityLaunchException e) {
			// When no activity can open the URL, a generic error toast is shown instead of an
			// exception.
			Toaster.showResourceToastSafe(activity, R.string.msg_generic_activity_not_found_error);
		} 
		// Returning true marks the menu click as consumed.
		return true;
	}

}
