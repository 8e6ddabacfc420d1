/*
 * Handles a context-menu item by sharing the stored link URL through
 * ActivityLauncher.shareArticleUrl, with null as the last argument, and reports the click as
 * consumed.
 */
package pl.garvafen.instafetch;

import android.app.Activity;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;

final class ShareLinkMenuListener implements OnMenuItemClickListener {
	
	// Fields ------------------------------------------------------------------
	
	final ViewArticle owner;
	final Activity activity;
	final String url;
	
	
	// Constructors ------------------------------------------------------------
	
	ShareLinkMenuListener(ViewArticle owner, Activity activity, String url) {
		this.owner = owner;
		this.activity = activity;
		this.url = url;
	}

	
	// Methods -----------------------------------------------------------------
	
	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		// Unlike the open-link handler, this call isn't wrapped in a catch for
		// ActivityLaunchException.
		ActivityLauncher.shareArticleUrl(activity, url, null);
		return true;
	}
}
