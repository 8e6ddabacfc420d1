/*
 * Handles the article web view's page events: it restores the saved scroll position when a page
 * finishes, shows an error toast only while the owner is resumed, and opens clicked links in
 * another activity.
 */
package pl.garvafen.instafetch;

import android.app.Activity;

import pl.garvafen.errors.ActivityLaunchException;
import pl.garvafen.instafetch.webview.EmptyPageListener;

final class ArticleWebViewClient extends EmptyPageListener {
	
	// Fields ------------------------------------------------------------------
	
	final ViewArticle owner;
	final Activity activity;
	
	
	// Constructors ------------------------------------------------------------

	ArticleWebViewClient(ViewArticle owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	
	// Methods -----------------------------------------------------------------
	
	@Override
	public final void onPageFinished() {
		// Once the page has loaded, the saved scroll position is restored.
		ViewArticle.restoreScrollPosition(owner);
	}

	@Override
	public final void onReceivedError() {
		if (owner.resumed)
			Toaster.showResourceToastSafe(activity, R.string.msg_couldnt_load_article_content_into_web_view);
	}

	@Override
	public final boolean shouldOverrideUrl(String url) {
		// Null or empty URLs are ignored, but the method still returns true.
		if (url != null && url.length() > 0)
			try {
				ActivityLauncher.openUrl(activity, url);
				
			} catch (ActivityLaunchException e) {
				// When no activity can open the link, a generic toast is shown and the failure
				// goes no further.
				Toaster.showResourceToastSafe(activity, R.string.msg_generic_activity_not_found_error);
			}		
		// Returning true for every URL keeps the web view from navigating away from the article
		// itself.
		return true;
	}
}
